// Stand-in for the range seek bar library's RangeSeekBar (two thumbs on a line, end labels and a
// current-time text); not the library's code.
package org.florescu.android.rangeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar<T> extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int absoluteMin;
    private int absoluteMax;
    // Thumb positions, 0..1 along the line.
    private float minPos;
    private float maxPos = 1f;
    private String minLabel = "";
    private String maxLabel = "";
    private volatile String currentText = "";
    private boolean draggingMin;
    private c<T> listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 12 * density;
        paint.setTextSize(14 * density);
    }

    // Sets the range and the end labels; both thumbs go to the ends.
    public void a(T min, T max, String minLabel, String maxLabel) {
        absoluteMin = ((Number) min).intValue();
        absoluteMax = ((Number) max).intValue();
        this.minLabel = minLabel;
        this.maxLabel = maxLabel;
        minPos = 0f;
        maxPos = 1f;
        invalidate();
    }

    public void setOnRangeSeekBarChangeListener(c<T> listener) {
        this.listener = listener;
    }

    // Called from a timer thread.
    public void setCurrentText(String text) {
        currentText = text;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (4 * radius + 2 * paint.getTextSize());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float toX(float pos) {
        return radius + pos * (getWidth() - 2 * radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float lineY = paint.getTextSize() + 2 * radius;
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(radius / 3);
        canvas.drawLine(toX(0f), lineY, toX(1f), lineY, paint);
        paint.setColor(Color.rgb(0x3F, 0x51, 0xB5));
        canvas.drawLine(toX(minPos), lineY, toX(maxPos), lineY, paint);
        canvas.drawCircle(toX(minPos), lineY, radius, paint);
        canvas.drawCircle(toX(maxPos), lineY, radius, paint);
        paint.setColor(Color.BLACK);
        float textY = lineY + radius + paint.getTextSize() * 1.2f;
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(minLabel, 0, textY, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(maxLabel, getWidth(), textY, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(currentText, getWidth() / 2f, paint.getTextSize(), paint);
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float pos = Math.max(0f, Math.min(1f, (event.getX() - radius) / (getWidth() - 2 * radius)));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Any touch grabs the nearer thumb, or the lower one when the touch is left of it;
                // the library's RangeSeekBar moves nothing unless the touch lands on a thumb.
                draggingMin = pos < minPos || Math.abs(pos - minPos) < Math.abs(pos - maxPos);
                break;
            case MotionEvent.ACTION_MOVE:
                if (draggingMin) {
                    minPos = Math.min(pos, maxPos);
                } else {
                    maxPos = Math.max(pos, minPos);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    // Values are always Integers whatever T is; the library gives them back as T's
                    // own number type.
                    listener.a(this, (T) Integer.valueOf(valueAt(minPos)), (T) Integer.valueOf(valueAt(maxPos)));
                }
                break;
        }
        return true;
    }

    private int valueAt(float pos) {
        return Math.round(absoluteMin + pos * (absoluteMax - absoluteMin));
    }
}
