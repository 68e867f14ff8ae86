/*
 * Cuts a bitmap to a rounded rectangle inset by a small margin, leaving transparency outside. An
 * anti-aliased black rounded rectangle is painted as a mask on a new ARGB_4444 bitmap, and the
 * source is drawn through it with SRC_IN.
 */
package aaaee.melterix.image.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class RoundedCornerFilter extends ImageFilter {

	private float fixedRadius = -1;
	private float radius = -1;

	@Override
	public Bitmap process(Bitmap bitmap) {

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int side = Math.min(w, h);

		// Worked case: side 200 at level 30 gives outer 50, inner 200 times 10 over 100 = 20, so
		// the corner radius is 70; at level 50 the inner part is 0.
		float outerRadius = Float.valueOf(side*0.25f).intValue();
		float innerRadius = Float.valueOf(side*(Float.valueOf((50-level)/2))/Float.valueOf(100)).intValue();
		int cornerRadius = Float.valueOf(outerRadius + innerRadius).intValue();
		// With radius at its initial -1 the margin comes from defaultMargin, e.g. 4 for a
		// 200-pixel side.
		int margin = (int) (this.radius > 0 ? this.radius : this.defaultMargin(w, h));


		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(output);

		canvas.drawARGB(0, 255, 255, 255);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		Rect dstRect = new Rect(margin, margin, w - margin, h - margin);

		canvas.drawRoundRect(new RectF(dstRect), cornerRadius, cornerRadius, paint);

		// SRC_IN keeps source pixels only where the mask already has alpha, so the margin stays
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		canvas.drawBitmap(bitmap, dstRect, dstRect, paint);

		return output;
	}

	private float defaultMargin(int width, int height) {
		return (float) (Math.min(width, height) / 50.0);
	}
}
