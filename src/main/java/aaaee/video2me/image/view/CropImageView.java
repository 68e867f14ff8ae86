/*
 * Image view that draws a movable, resizable crop rectangle over its image and converts it back to
 * bitmap pixels. The rectangle is kept in view coordinates. It is created lazily as the whole
 * image area the first time it is needed after a new bitmap. Drawing shades the four strips around
 * it. Touch handling picks a corner or the interior on down, then resizes or moves the rectangle
 * while keeping it inside the image. The region getters map the rectangle back through the inverse
 * image matrix and clip it to the image size.
 */
package aaaee.video2me.image.view;

import aaaee.melterix.image.bitmap.MatrixUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows an image with a crop rectangle on it. A touch near a corner resizes the rectangle, a touch
 * inside it moves it; the rectangle stays on the image.
 */
public class CropImageView extends ImageView {

    /**
     * A corner grabs a touch within 40 px on both axes, so its grab area is a square 79 px across.
     */
    private static final int TOUCH_SLOP = 40;
    /**
     * Resizing never brings a side closer than 20 px to the opposite side.
     */
    private static final int MIN_SIZE = 20;

    /**
     * Crop rectangle in view coordinates; it is null until first needed and reset to null by
     * setImageBitmap.
     */
    private Rect crop;
    /**
     * The drag mode taken on touch down: -1 means none, 0 to 3 a corner, and 4 a move.
     */
    private int corner = -1;
    /**
     * The previous touch position, used for move deltas.
     */
    private int lastX;
    private int lastY;
    private final Paint borderPaint = new Paint();
    private final Paint shadePaint = new Paint();

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4);
        shadePaint.setColor(Color.argb(128, 0, 0, 0));
    }

    // The image's place in the view, from the image matrix.
    private Rect imageBounds() {
        Drawable d = getDrawable();
        // With no drawable, the bounds are an empty rect at the origin.
        if (d == null) {
            return new Rect();
        }
        // The drawable's corners are mapped through the image matrix. For example, an image 1000
        // px wide, scaled by 0.5 and shifted by 20, has its right edge at 520.
        int[] topLeft = MatrixUtil.mapPoint(new int[]{0, 0}, getImageMatrix());
        int[] bottomRight = MatrixUtil.mapPoint(new int[]{d.getIntrinsicWidth(), d.getIntrinsicHeight()}, getImageMatrix());
        return new Rect(topLeft[0], topLeft[1], bottomRight[0], bottomRight[1]);
    }

    private Rect cropRect() {
        // An empty rect is also replaced, so bounds computed before an image was present are
        // rebuilt on a later call.
        if (crop == null || crop.isEmpty()) {
            crop = imageBounds();
        }
        return crop;
    }

    @Override
    public void setImageBitmap(android.graphics.Bitmap bm) {
        super.setImageBitmap(bm);
        // Dropping the rectangle makes the next draw or touch start it as the full new image.
        crop = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect r = cropRect();
        Rect b = imageBounds();
        // The top and bottom strips span the full image width and the side strips only the
        // rectangle's height, so the four shaded areas do not overlap.
        canvas.drawRect(b.left, b.top, b.right, r.top, shadePaint);
        canvas.drawRect(b.left, r.bottom, b.right, b.bottom, shadePaint);
        canvas.drawRect(b.left, r.top, r.left, r.bottom, shadePaint);
        canvas.drawRect(r.right, r.top, b.right, r.bottom, shadePaint);
        canvas.drawRect(r, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Rect r = cropRect();
        Rect b = imageBounds();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Corners 0 to 3: top left, top right, bottom left, bottom right; 4 moves the whole rectangle.
                corner = -1;
                // For a rect from (10,20) to (110,220), the bottom-left corner is (10,220).
                int[][] corners = {{r.left, r.top}, {r.right, r.top}, {r.left, r.bottom}, {r.right, r.bottom}};
                for (int i = 0; i < 4; i++) {
                    // Corners are tried in order, so the earlier corner wins when grab squares
                    // overlap. For example, on a rect 20 px wide, a touch at the middle of the top
                    // edge grabs top left.
                    if (Math.abs(x - corners[i][0]) < TOUCH_SLOP && Math.abs(y - corners[i][1]) < TOUCH_SLOP) {
                        corner = i;
                        break;
                    }
                }
                // Only a touch inside the rectangle and away from the corners moves it; any other
                // touch sets no mode, and later moves change nothing.
                if (corner < 0 && r.contains(x, y)) {
                    corner = 4;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (corner == 4) {
                    // The step is clamped so the rectangle stays in the image. For example, with
                    // the left edge 10 px right of the image's left, a drag of -30 px moves it by
                    // only -10.
                    int dx = Math.max(b.left - r.left, Math.min(b.right - r.right, x - lastX));
                    int dy = Math.max(b.top - r.top, Math.min(b.bottom - r.bottom, y - lastY));
                    r.offset(dx, dy);
                } else if (corner >= 0) {
                    // The finger is clamped to the image first, so a dragged edge cannot leave it.
                    x = Math.max(b.left, Math.min(b.right, x));
                    y = Math.max(b.top, Math.min(b.bottom, y));
                    // Even corners (0 and 2) are on the left and odd corners on the right; corners
                    // below 2 are on the top.
                    if (corner % 2 == 0) {
                        // For example, with the right edge at 300, dragging the left edge to 290
                        // stops it at 280.
                        r.left = Math.min(x, r.right - MIN_SIZE);
                    } else {
                        r.right = Math.max(x, r.left + MIN_SIZE);
                    }
                    if (corner < 2) {
                        r.top = Math.min(y, r.bottom - MIN_SIZE);
                    } else {
                        r.bottom = Math.max(y, r.top + MIN_SIZE);
                    }
                }
                // The view redraws on every move, even when no mode is active.
                invalidate();
                break;
            default:
                // Up, cancel and any other action end the drag.
                corner = -1;
                break;
        }
        // Stored for every event, including down, so the first move is measured from where the
        // finger landed.
        lastX = (int) event.getX();
        lastY = (int) event.getY();
        return true;
    }

    /**
     * The crop rectangle in the bitmap's pixels.
     */
    public Rect getRegionOfInterest() {
        // The rectangle goes back through the inverse image matrix. For example, at scale 0.5 and
        // offset 20, a view span from 120 to 220 becomes 200 to 400 in bitmap pixels.
        Rect r = cropRect();
        Drawable d = getDrawable();
        int[] topLeft = MatrixUtil.inverseMapPoint(new int[]{r.left, r.top}, getImageMatrix());
        int[] bottomRight = MatrixUtil.inverseMapPoint(new int[]{r.right, r.bottom}, getImageMatrix());
        Rect roi = new Rect(topLeft[0], topLeft[1], bottomRight[0], bottomRight[1]);
        if (d != null) {
            // Mapped edges beyond the bitmap are clipped to its size; when there is no overlap,
            // Rect.intersect leaves the rect unchanged.
            roi.intersect(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        }
        return roi;
    }

    /**
     * Each getter recomputes the whole region, so reading all four does the mapping four times.
     */
    public int getRoiX() {
        return getRegionOfInterest().left;
    }

    public int getRoiY() {
        return getRegionOfInterest().top;
    }

    public int getRoiWidth() {
        return getRegionOfInterest().width();
    }

    public int getRoiHeight() {
        return getRegionOfInterest().height();
    }
}
