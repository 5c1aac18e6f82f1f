/*
 * setCurrent stores the percent and calls invalidate, so onDraw repaints with the new value. Each
 * draw insets the bounds by half the stroke width, draws the full track oval, then draws the
 * progress arc clockwise from the top.
 */
package org.ixvoro.slideshow.save;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Save progress ring: a grey track with an arc for the current percent (0-100).
 */
public class VideoSaveProgressView extends View {
    public int current = 0;
    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();

    public VideoSaveProgressView(Context context) {
        this(context, null);
    }

    public VideoSaveProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 6 dp stroke converted to pixels: density 2 gives 12 px.
        float stroke = 6 * context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#44FFFFFF"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#FF4081"));
    }

    public void setCurrent(int current) {
        this.current = current;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so half of it is inset to keep it inside the padding.
        // With a 12 px stroke in a 100 px view without padding, the oval spans 6 to 94.
        float half = trackPaint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawOval(bounds, trackPaint);
        // The start angle -90 puts the arc at twelve o'clock. The sweep is worked out in float: 25
        // gives 90 degrees, a quarter ring.
        canvas.drawArc(bounds, -90, 360f * current / 100, false, progressPaint);
    }
}
