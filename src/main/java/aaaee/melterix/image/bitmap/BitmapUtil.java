/*
 * Loads images from a Uri with their stored orientation applied and their longer side brought to
 * about 1080 pixels, then builds derived images from bitmaps: squares with a blurred or black
 * backdrop, a 640-pixel collage ring around the app icon, and a four-quadrant grid.
 * loadCorrectedBitmap reads the bounds first, picks where the orientation comes from by the Uri
 * text, decodes downsampled through decodeDownsampled, and rotates last. Each composer draws onto
 * a new ARGB_8888 bitmap through a Canvas and resizes with scaleBitmap. The frame table is the
 * only static state.
 */
package aaaee.melterix.image.bitmap;

import app.melterix.R;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class BitmapUtil {

    /**
     * Top-left corners of the 28 border cells of an 8-by-8 grid of 80-pixel cells on a 640 canvas.
     * They run from (240,0) leftward along the top, down the left edge, right along the bottom, up
     * the right edge and back along the top to (320,0). The 6-by-6 interior from 80 to 560 is left
     * for the app icon in createCollage.
     */
    static final FramePosition[] FRAME_POSITIONS = {
            new FramePosition(240, 0),
            new FramePosition(160, 0),
            new FramePosition( 80, 0),
            new FramePosition(  0, 0),
            new FramePosition(  0, 80),
            new FramePosition(  0, 160),
            new FramePosition(  0, 240),
            new FramePosition(  0, 320),
            new FramePosition(  0, 400),
            new FramePosition(  0, 480),
            new FramePosition(  0, 560),
            new FramePosition( 80, 560),
            new FramePosition(160, 560),
            new FramePosition(240, 560),
            new FramePosition(320, 560),
            new FramePosition(400, 560),
            new FramePosition(480, 560),
            new FramePosition(560, 560),
            new FramePosition(560, 480),
            new FramePosition(560, 400),
            new FramePosition(560, 320),
            new FramePosition(560, 240),
            new FramePosition(560, 160),
            new FramePosition(560,  80),
            new FramePosition(560,   0),
            new FramePosition(480,   0),
            new FramePosition(400,   0),
            new FramePosition(320,   0)
    };

    // Resize
    private static float getScaleFactor(int width, int height) {
        // Ratio of the longer side to 1080, used later as a divisor: 4000x3000 gives max(3.70,
        // 2.78) = 3.70.
        return Math.max(width / 1080f, height / 1080f);
    }

    // Rotate
    private static int exifToDegrees(int exifOrientation) {
        // Unknown values are passed through unchanged
        int degrees = exifOrientation;
        // Maps the four EXIF rotation codes to clockwise degrees; the -1 from a failed read stays
        // -1, which rotateBitmap treats as no rotation.
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            degrees = 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            degrees = 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            degrees = 270;
        } else if (exifOrientation == ExifInterface.ORIENTATION_NORMAL) {
            degrees = 0;
        }
        return degrees;
    }
    /**
     * Treats the Uri path as a local file path. A missing orientation tag reads as
     * ORIENTATION_NORMAL, which becomes 0 degrees, while an unreadable file leaves -1.
     */
    private static int readExifOrientation(Uri uri, Context context) {
        int exifOrientation = -1;
        File file = new File(uri.getPath());
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return exifOrientation;
    }
    /**
     * Rotates only for positive degrees, so 0 and the -1 fallback return the same bitmap instance;
     * otherwise a filtered, rotated copy is made, whose width and height swap for 90 or 270.
     */
    private static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        if (degrees > 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(
                    bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    // Blur
    public static Bitmap blurBitmap(Context context, Bitmap src) {
        // The output matches the source size; the U8_4 element fits the four 8-bit channels of
        // ARGB_8888 pixels.
        Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        // The RenderScript context is created for each call and destroyed only after the result
        // has been copied back into the output bitmap.
        RenderScript renderScript = RenderScript.create(context);
        Allocation inputAllocation = Allocation.createFromBitmap(renderScript, src);
        Allocation outputAllocation = Allocation.createFromBitmap(renderScript, output);
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        scriptIntrinsicBlur.setInput(inputAllocation);
        scriptIntrinsicBlur.setRadius(18f);
        scriptIntrinsicBlur.forEach(outputAllocation);
        outputAllocation.copyTo(output);
        renderScript.destroy();
        return output;
    }

    // Square
    public static Bitmap squareWithBlurredBackground(Context context, Bitmap srcBitmap, int size) {
        // The backdrop is the source stretched to size x size, ignoring aspect ratio, and then
        // blurred so it covers the whole square; the foreground keeps its aspect ratio and is
        // centred over it.
        Bitmap newBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Bitmap fittedBitmap = scaleBitmap(srcBitmap, size, size, true);
        Bitmap blurredBitmap = scaleBitmap(srcBitmap, size, size, false);
        blurredBitmap = blurBitmap(context, blurredBitmap);

        Paint p = new Paint();
        p.setColor(Color.BLACK);
        p.setStyle(Paint.Style.FILL);

        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(blurredBitmap, 0, 0, p);
        // One side of the fitted bitmap equals size, so the integer ratios give a min of 1 and
        // each offset is half the leftover: a 1080x810 source at 640 fits to 640x480 and is drawn
        // at (0, 80).
        canvas.drawBitmap(fittedBitmap, (size-fittedBitmap.getWidth()*Math.min(size/fittedBitmap.getWidth(), size/fittedBitmap.getHeight()))/2, (size - fittedBitmap.getHeight()*Math.min(size/fittedBitmap.getWidth(), size/fittedBitmap.getHeight()))/2, p);
        return newBitmap;
    }
    public static Bitmap squareWithBlackBackground(Context context, Bitmap srcBitmap, int size) {
        Bitmap newBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Bitmap fittedBitmap = scaleBitmap(srcBitmap, size, size, true);

        Paint p = new Paint();
        p.setColor(Color.BLACK);
        p.setStyle(Paint.Style.FILL);

        Canvas canvas = new Canvas(newBitmap);
        // Fills the square black first, so the bands beside the fitted image, 80 pixels above and
        // below for a 4:3 source at 640, come out opaque.
        canvas.drawRect(0, 0, size, size, p);
        canvas.drawBitmap(fittedBitmap, (size-fittedBitmap.getWidth()*Math.min(size/fittedBitmap.getWidth(), size/fittedBitmap.getHeight()))/2, (size-fittedBitmap.getHeight()*Math.min(size/fittedBitmap.getWidth(), size/fittedBitmap.getHeight()))/2, p);
        return newBitmap;
    }

    // Make square
    public static Bitmap makeSquare640(Context context, Bitmap srcBitmap, boolean blur) {
        // The flag picks only the backdrop; the fitted foreground is the same either way.
        return blur ? squareWithBlurredBackground(context, srcBitmap, 640) : squareWithBlackBackground(context, srcBitmap, 640);
    }

    // Load
    public static Bitmap loadCorrectedBitmap(Context context, Uri uri) throws IOException {
        // The first pass decodes only the bounds and allocates no pixels; this stream is then
        // consumed, so decodeDownsampled opens a new one.
        InputStream input = context.getContentResolver().openInputStream(uri);
        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
        onlyBoundsOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
        input.close();
        // Uris whose text contains content:/ take the MediaStore orientation column, already in
        // degrees; any other Uri is read as a file path and its EXIF code converted. A -1 from
        // either path means no rotation.
        int orientation = uri.toString().contains("content:/") ? readOrientationFromMediaStore(context, uri) : exifToDegrees(readExifOrientation(uri, context));
        // For 90 or 270 the stored width and height swap to give the upright size;
        // decodeDownsampled only compares them to 1080 and takes the larger ratio, so the swap
        // leaves its result the same.
        int width = (orientation == 90 || orientation == 270) ? onlyBoundsOptions.outHeight : onlyBoundsOptions.outWidth;
        int height = (orientation == 90 || orientation == 270) ? onlyBoundsOptions.outWidth : onlyBoundsOptions.outHeight;
        // Decoding comes before rotating, so the rotation works on the smaller, downsampled
        // bitmap.
        return rotateBitmap(orientation, decodeDownsampled(uri, context, width, height));
    }
    private static int readOrientationFromMediaStore(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, new String[] {MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
        // No cursor, or anything other than exactly one row, yields -1, which means no rotation.
        if (cursor == null) return -1;
        if (cursor.getCount() != 1) {
            cursor.close();
            return -1;
        }
        cursor.moveToFirst();
        // Column 0 is the orientation column, the only one requested; its degrees go straight to
        // rotateBitmap.
        int orientation = cursor.getInt(0);
        cursor.close();
        return orientation;
    }

    // Create collage
    public static Bitmap createCollage(Context context, List<Bitmap> bitmaps) {
        // The list must hold at least one bitmap: with an empty list the wrap check resets index
        // to 0 and get(0) fails.
        Bitmap newBitmap = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        int index = 0;
        // Cycles through the list to fill all 28 border cells; with 3 bitmaps, cells 0, 3, 6 and
        // so on get bitmap 0. Each one is stretched to 80x80 whatever its aspect ratio.
        for (int i = 0; i < 28; ++i) {
            if (index == bitmaps.size()) index = 0;
            canvas.drawBitmap(scaleBitmap(bitmaps.get(index), 80, 80, false), FRAME_POSITIONS[i].getX(), FRAME_POSITIONS[i].getY(), null);
            ++index;
        }
        Bitmap appIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        // The icon is stretched to 480x480 and drawn at (80,80), exactly covering the interior
        // that the border cells leave.
        appIconBitmap = scaleBitmap(appIconBitmap, 480, 480, false);
        canvas.drawBitmap(appIconBitmap, 80, 80, null);
        return newBitmap;
    }

    // Scale
    private static Bitmap scaleBitmapByFactor(Bitmap srcBitmap, float factor) {
        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();

        Matrix matrix = new Matrix();
        // Scales by the reciprocal: a factor of 2 halves both sides, and 1.85 turns 2000x1500 into
        // about 1080x810.
        matrix.postScale(1 / factor, 1 / factor);

        return Bitmap.createBitmap(srcBitmap, 0, 0, width, height, matrix, true);
    }
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight, boolean keepAspectRatio) {
        Matrix matrix = new Matrix();
        // The ratios are computed in float, so 640 over 1080 gives 0.593 rather than 0.
        float sx = (float) newWidth / bitmap.getWidth();
        float sy = (float) newHeight / bitmap.getHeight();
        if (keepAspectRatio) {
            // Keeping the aspect ratio uses the smaller ratio, so the result fits within
            // the target box.
            matrix.postScale(Math.min(sx, sy), Math.min(sx, sy));
        } else {
            // Stretches each axis on its own, so the output is exactly newWidth x newHeight and
            // may be distorted.
            matrix.postScale(sx, sy);
        }
        // The matrix is applied with filtering to the whole source, and the output size follows
        // the scaled bounds: 1080x810 kept inside a 640 box becomes 640x480.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // Combine bitmaps
    public static Bitmap combineFour(Bitmap bitmap1, Bitmap bitmap2, Bitmap bitmap3, Bitmap bitmap4, int outputWidth, int outputHeight) {
        // Each input is stretched to one quadrant, ignoring its aspect ratio; integer halving
        // means an odd size such as 641 leaves the last column or row uncovered and transparent.
        bitmap1 = BitmapUtil.scaleBitmap(bitmap1, outputWidth / 2, outputHeight / 2, false);
        bitmap2 = BitmapUtil.scaleBitmap(bitmap2, outputWidth / 2, outputHeight / 2, false);
        bitmap3 = BitmapUtil.scaleBitmap(bitmap3, outputWidth / 2, outputHeight / 2, false);
        bitmap4 = BitmapUtil.scaleBitmap(bitmap4, outputWidth / 2, outputHeight / 2, false);
        Bitmap outputImage = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputImage);
        // Row-major order: bitmap1 top-left, bitmap2 top-right, bitmap3 bottom-left, bitmap4
        // bottom-right.
        canvas.drawBitmap(bitmap1, 0, 0, null);
        canvas.drawBitmap(bitmap2, outputWidth / 2, 0, null);
        canvas.drawBitmap(bitmap3, 0, outputHeight / 2, null);
        canvas.drawBitmap(bitmap4, outputWidth / 2, outputHeight / 2, null);
        return outputImage;
    }

    // Decode router
    private static Bitmap decodeDownsampled(Uri uri, Context context, int imageWidth, int imageHeight) throws IOException {
        Bitmap bitmap;
        InputStream imageStream = context.getContentResolver().openInputStream(uri);
        // Only images with a side above 1080 are reduced; smaller ones decode at full size and are
        // not enlarged.
        if (imageWidth > 1080 || imageHeight > 1080) {
            float factor = BitmapUtil.getScaleFactor(imageWidth, imageHeight);
            // Sampling first keeps the decode small. For 4000x3000 the factor 3.70 becomes an
            // inSampleSize of 3, and the decoder may pick a power of two at or below that, so the
            // decoded image can still be larger than 1080.
            bitmap = BitmapUtil.decodeSampled(imageStream, factor);
            // A second factor, taken from the decoded size, finishes the reduction: a 2000x1500
            // decode gives 1.85 and is scaled to about 1080x810.
            bitmap = BitmapUtil.scaleBitmapByFactor(bitmap, BitmapUtil.getScaleFactor(bitmap.getWidth(), bitmap.getHeight()));
        } else {
            bitmap = BitmapFactory.decodeStream(imageStream);
        }
        imageStream.close();
        return bitmap;
    }
    private static Bitmap decodeSampled(InputStream stream, float factor) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The cast truncates, so a factor between 1 and 2 gives 1 and decodes at full size, which
        // leaves all of the reduction to scaleBitmapByFactor.
        options.inSampleSize = (int) factor;
        return BitmapFactory.decodeStream(stream, null, options);
    }

    // Accessor
    public static FramePosition[] getFramePositions() {
        // Returns the shared array itself, so replacing its entries also moves the cells that
        // createCollage draws.
        return FRAME_POSITIONS;
    }
}
