/*
 * Composes a square picture of the given size: a background made from the source, the source
 * scaled and centred over it, then an overlay image from an Android resource stretched across the
 * whole square on top. The resource is decoded on every call through the stored Context.
 */
package aaaee.melterix.image.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import aaaee.melterix.image.bitmap.BitmapUtil;

public class OverlayFilter extends ImageFilter {

	private int overlayResId;
	private int mode;
	private int size;

	private Context context;

	public OverlayFilter(int overlayResId, int mode, int size, Context context) {
		this.overlayResId = overlayResId;
		this.mode = mode;
		this.size = size;
		this.context = context;
	}

	@Override
	public Bitmap process(Bitmap src) {

		// The output is a size-by-size square whatever the source's aspect ratio.
		Bitmap newImage = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

		Bitmap scaledImage = BitmapUtil.scaleBitmap(src, size, size, true);
		Bitmap imageOverlay = BitmapFactory.decodeResource(this.context.getResources(), this.overlayResId);
		imageOverlay = BitmapUtil.scaleBitmap(imageOverlay, size, size, false);

		// A second scaled copy of the source goes through BitmapUtil.squareWithBlurredBackground
		// and is drawn first, so the centred image and the overlay land on top of it.
		Bitmap bgImage = BitmapUtil.scaleBitmap(src, size, size, false);
		bgImage = BitmapUtil.squareWithBlurredBackground(this.context, bgImage, size);

		Canvas canvas = new Canvas(newImage);
		canvas.drawBitmap(bgImage, 0f, 0f, null);


		// The factor uses integer division; e.g. with size 300 and a 300x200 scaled image both
		// quotients are 1, so it is drawn at its own size at (0, 50).
		int dstWidth = scaledImage.getWidth() * Math.min(size / scaledImage.getWidth(), size / scaledImage.getHeight());
		int dstHeight = scaledImage.getHeight() * Math.min(size / scaledImage.getWidth(), size / scaledImage.getHeight());
		int dstX = (size - dstWidth) / 2;
		int dstY = (size - dstHeight) / 2;

		canvas.drawBitmap(scaledImage, dstX, dstY, null);
		// Mode 1 draws the overlay at alpha 100 of 255; any other mode draws it with its own
		// alpha.
		if(this.mode == 1){
			Paint pnt = new Paint();
			pnt.setAlpha(100);
			canvas.drawBitmap(imageOverlay, 0f, 0f, pnt);
		}else{
			canvas.drawBitmap(imageOverlay, 0f, 0f, null);
		}

		return newImage;
	}
}
