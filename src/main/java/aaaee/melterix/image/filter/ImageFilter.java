/*
 * Base of the filters: process maps a bitmap to a result, and many subclasses tune it by level,
 * default 50.
 */
package aaaee.melterix.image.filter;

import android.graphics.Bitmap;

public abstract class ImageFilter {

	protected int level = 50;

	public int getLevel(){
		return this.level;
	}

	public void setLevel(int level){
		this.level = level;
	}

	public abstract Bitmap process(Bitmap src);

}
