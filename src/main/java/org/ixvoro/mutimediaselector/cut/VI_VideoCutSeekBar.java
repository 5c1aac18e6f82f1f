/*
 * Draws a two-handle range selector on top of a stock SeekBar, used to pick start and end times
 * within a video, and reports the chosen range. setVideoDuration sets the value scale. onMeasure
 * turns the widget size and the current startValue/endValue into pixel positions. onDraw paints
 * the track, the selection, the handles and optional time labels, and never calls the base SeekBar
 * drawing. Touch input arrives as SeekBar progress through the inner TrackingSeekListener: the
 * first progress event of a drag chooses whether the left handle, the right handle or the whole
 * selection moves, and later events move it. Range changes reach the SeekChangeListener as
 * fractions of duration.
 */
package org.ixvoro.mutimediaselector.cut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.SeekBar;

import app.util.log.ScreenMetrics;

/**
 * 视频裁剪进度条
 */
public class VI_VideoCutSeekBar extends SeekBar {
    /**
     * Pixel x of the left handle's centre, kept in step with startValue through trackWidth *
     * startValue / duration + offset.
     */
    public int leftX;//左边滑块位置
    public int rightX;//右边滑块位置
    public int textY = 0;//两个滑块上方的文字坐标
    public int startValue = 0;//开始值
    public int endValue = 100;//结束值
    public int trackWidth;//轨道长
    public int trackTop;//轨道top
    public int trackBottom;//轨道bottom
    public Handler handler = new Handler();
    /**
     * Value scale shared by startValue, endValue, SeekBar max and progress; the listener divides
     * by it, so it must stay non-zero.
     */
    public int duration = 100;//播放总时长
    // 本次拖动的起始进度是否已处理
    public boolean ignoreProgress;
    /**
     * Progress value at which the previous move was applied, so whole-range drags move by the
     * increment since the last event.
     */
    public int lastProgress;//上次的progress
    public Context context = null;
    public Bitmap leftBitmap;
    public Bitmap rightBitmap;
    /**
     * In the shown code this paint is only used to read font metrics at text size 24 during
     * measuring; drawing uses a fresh Paint.
     */
    public Paint paint;
    public int lastWidth = -1;
    public int lastHeight = -1;
    public int offset = 0;
    public boolean needsRefresh = false;
    public boolean ready = false;
    public SeekChangeListener seekChangeListener;
    public int indexId = -1;
    // 是否显示文字，默认不显示
    public boolean showText = false;

    public VI_VideoCutSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(20);
        this.context = context;
        setOnSeekBarChangeListener(new TrackingSeekListener());
    }

    public int getIndexId() {
        return indexId;
    }

    public void setIndexId(int indexId) {
        this.indexId = indexId;
    }

    public final int specSize(int measureSpec) {
        return MeasureSpec.getSize(measureSpec);
    }

    /**
     * 控件布局参数
     */
    public final int resolveSpec(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.AT_MOST) {
        } else if (mode == MeasureSpec.EXACTLY) {
            return size;
        }
        return 100;
    }

    /**
     * 计算各个坐标的数据,后期绘制不再重复调用
     */
    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int width = specSize(widthMeasureSpec);
        int height = resolveSpec(heightMeasureSpec);
        // Positions are recomputed only when the measured size changes and is positive, so
        // repeated measure passes keep the current handle positions.
        if ((lastWidth != width || lastHeight != height) && width > 0 && height > 0) {
            offset = getPaddingLeft();
            lastWidth = width;
            // The left padding is subtracted on both sides, so right padding is ignored; for
            // example width 1000 and paddingLeft 40 give trackWidth 920.
            trackWidth = width - 2 * getPaddingLeft();
            bitmapHeight = ScreenMetrics.dpToPx(context, 25.0f);
            leftX = getPaddingLeft();//leftX先设为paddingLeft的位置
            rightX = width - getPaddingLeft();//rightX先设为宽度减去paddingLeft的位置
            trackTop = (height - bitmapHeight) / 2;
            trackBottom = trackTop + bitmapHeight;
            //根据开始,结束值重新调整开始,结束x轴位置
            if (startValue != 0) {
                // Example: startValue 25 of duration 100 on a 920 px track moves leftX from 40 to
                // 40 + 230 = 270.
                leftX += (int) ((startValue * 1.0f / duration) * trackWidth);
            }
            if (endValue != duration) {
                rightX = getPaddingLeft() + (int) ((endValue * 1.0f / duration) * trackWidth);
            }
            //文字显示离进度条的距离
            textY = trackTop - 20;
            paint.setTextSize(24);
            Paint.FontMetrics fonts = paint.getFontMetrics();
            // If the label's ascent would rise above the view top, the text is pushed down and the
            // handles shrink from 25dp to 20dp, then 16dp, while they still crowd the text.
            if (textY + (int) fonts.top < 0) {
                textY = (0 - (int) fonts.top) + 5;
                //如果与滑块重叠，再缩小两个滑块
                if (trackTop - 6 < textY) {
                    bitmapHeight = ScreenMetrics.dpToPx(context, 20.0f);
                    trackTop = (height - bitmapHeight) / 2;
                    trackBottom = trackTop + bitmapHeight;
                }
                if (trackTop - 6 < textY) {
                    bitmapHeight = ScreenMetrics.dpToPx(context, 16.0f);
                    trackTop = (height - bitmapHeight) / 2;
                    trackBottom = trackTop + bitmapHeight;
                }
            }
        }
        this.setMeasuredDimension(width, height);
    }

    public int bitmapHeight;//滑块bitmap高度

    public void setBitmaps(Bitmap left, Bitmap right) {
        this.leftBitmap = left;
        this.rightBitmap = right;
    }

    /**
     * Progress is set to the full duration, so the first touch event lands at the end of the
     * range.
     */
    public void setVideoDuration(int duration) {
        this.duration = duration;
        super.setMax(this.duration);
        super.setProgress(this.duration);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // setRange only sets values, so handle x positions are rebuilt here on the next draw.
        if (needsRefresh) {
            needsRefresh = false;
            offset = getPaddingLeft();
            leftX = (int) (trackWidth * (1.f * startValue) / duration) + offset;
            rightX = offset + (int) (trackWidth * (1.f * endValue) / duration);
        }
        Paint drawPaint = new Paint();
        drawPaint.setColor(0xff7f7f7f);
        drawPaint.setAntiAlias(true);
        //滑块半宽及圆角大小
        int radius = 15;
        if (context != null) {
            radius = ScreenMetrics.dpToPx(context, 5f);
        }
        RectF rectF;
        //轨道
        rectF = new RectF(getPaddingLeft(), trackTop, trackWidth + getPaddingLeft(), trackBottom);
        canvas.drawRoundRect(rectF, radius / 2, radius / 2, drawPaint);

        //选中区域
        rectF = new RectF(leftX, trackTop, rightX, trackBottom);
        drawPaint.setColor(0xffe7374e);
        canvas.drawRoundRect(rectF, radius / 2, radius / 2, drawPaint);
        // The edge zone is 20% of the selected span, but never less than 5% of duration; the same
        // rule picks whole-range drags in onProgressChanged.
        int edgeZone = (endValue - startValue) * 20 / 100;
        if (edgeZone < duration * 0.05) {
            edgeZone = (int) (duration * 0.05f);
        }
        int edgePercent = (int) ((edgeZone * 100.0) / (duration));
        //绘制选中区域中间帧拖动位置
        if (endValue - startValue > edgePercent * 3) {
            drawPaint.setColor(Color.WHITE);
            int midX = (int) ((trackWidth) * ((endValue + startValue) / 2f) / duration) + offset;
            int gripSpacing = radius;
            // The grip spacing is edgePercent/2 in dp, but never less than radius.
            if (context != null && ScreenMetrics.dpToPx(context, edgePercent / 2) >= radius) {
                gripSpacing = ScreenMetrics.dpToPx(context, edgePercent / 2);
            }
            drawPaint.setStrokeWidth(3);
            canvas.drawLine(midX - gripSpacing, trackTop + radius + 3, midX - gripSpacing, trackBottom - radius - 3, drawPaint);
            canvas.drawLine(midX, trackTop + radius, midX, trackBottom - radius, drawPaint);
            canvas.drawLine(midX + gripSpacing, trackTop + radius + 3, midX + gripSpacing, trackBottom - radius - 3, drawPaint);
            drawPaint.setStrokeWidth(1);
        }

        //绘制左侧滑块
        if (leftBitmap != null && !leftBitmap.isRecycled()) {
            // Each handle bitmap is scaled into a box 2 * radius wide, centred on its x position
            // and as tall as the track.
            Rect rect1 = new Rect(leftX - radius, trackTop, leftX + radius, trackBottom);
            canvas.drawBitmap(leftBitmap, null, rect1, drawPaint);
        } else {
            Log.e("Test", "DoubleSeekBar2 bitmap is null or is recycle");
        }
        //绘制右侧滑块
        if (rightBitmap != null && !rightBitmap.isRecycled()) {
            Rect rect2 = new Rect(rightX - radius, trackTop, rightX + radius, trackBottom);
            canvas.drawBitmap(rightBitmap, null, rect2, drawPaint);
        } else {
            Log.e("Test", "DoubleSeekBar2 bitmap is null or is recycle");
        }
        //绘制两个滑块上方的文字
        if (showText && duration > 0 && touching) {
            drawPaint.setColor(Color.WHITE);
            drawPaint.setTextSize(24);
            String text = formatTime(startValue);
            int length = (int) drawPaint.measureText(text);
            canvas.drawText(text, leftX - length / 2, textY, drawPaint);
            text = formatTime(endValue);
            length = (int) drawPaint.measureText(text);
            canvas.drawText(text, rightX - length / 2, textY, drawPaint);
        }
    }

    /**
     * Clears drag state and marks positions for rebuild; no redraw is requested, so the new range
     * appears at the next onDraw.
     */
    public void setRange(int start, int end) {
        lastProgress = 0;
        draggingWhole = false;
        draggingStart = false;
        leftX = 0;
        this.startValue = start;
        this.endValue = end;
        needsRefresh = true;
    }

    /**
     * 根据时间长度进行格式化时间显示
     *
     * @param millis 毫秒数
     */
    public String formatTime(int millis) {
        if (duration == 0) return "00:00";
        // Converts to whole seconds through the integer duration / 1000, so values below a full
        // second truncate; e.g. duration 120000 and millis 60000 give 120 * 0.5 = 60 seconds.
        int time = (int) ((duration / 1000) * ((1.0f * millis) / duration));
        int min = 0;
        if (time >= 60) {
            min = time / 60;
            time = time - min * 60;
        }
        // Minutes and seconds are zero-padded below 10; 60 seconds becomes "01:00", while minutes
        // of 10 or more are printed unpadded.
        String txt = String.format("%d:%d", min, time);
        if (min < 10) {
            if (time < 10) {
                txt = String.format("0%d:0%d", min, time);
            } else {
                txt = String.format("0%d:%d", min, time);
            }
        } else {
            if (time < 10) {
                txt = String.format("%d:0%d", min, time);
            } else {
                txt = String.format("%d:%d", min, time);
            }
        }
        return txt;
    }

    public interface SeekChangeListener {
        void onRangeChanged(VI_VideoCutSeekBar seekBar, float leftValue, float rightValue, boolean trackingDone);
    }

    public boolean draggingStart = false;
    public boolean draggingWhole = false;
    public boolean dragging = false;
    public boolean touching = false;

    /**
     * Progress value where a whole-range drag began.
     */
    public int progress = 0;

    class TrackingSeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Clearing ignoreProgress lets the first progress event of this touch choose the drag
            // mode.
            touching = true;
            draggingWhole = false;
            offset = getPaddingLeft();
            ignoreProgress = false;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Runs once per touch. Below startValue it moves the left handle, and above endValue
            // the right handle. Inside the range, a point further than edgeZone from both ends
            // moves the whole range; otherwise the nearer handle moves. Example: range 2000..8000
            // of 10000 gives edgeZone 1200, so 3000 is not in the middle zone, and 3000 - 2000 <
            // 8000 - 3000 selects the left handle.
            if (ignoreProgress == false) {
                if (progress < startValue) {
                    draggingStart = true;
                } else if (progress > endValue) {
                    draggingStart = false;
                } else {
                    int edgeZone = (endValue - startValue) * 20 / 100;
                    if (edgeZone < duration * 0.05) {
                        edgeZone = (int) (duration * 0.05f);
                    }
                    //如果在中间区域,则整体拖动
                    if (progress > (startValue + edgeZone) && progress < (endValue - edgeZone)) {
                        draggingWhole = true;
                        VI_VideoCutSeekBar.this.progress = progress;
                    }
                    if (draggingWhole == false) {
                        //不在中间区域,拖动左右区域
                        if (progress - startValue < endValue - progress) {
                            draggingStart = true;
                        } else {
                            draggingStart = false;
                        }
                    }
                }
                lastProgress = progress;
                // Set after the mode is chosen, so later events in the same touch only move the
                // chosen target.
                ignoreProgress = true;
            }
            if (draggingWhole) {//整体拖动
                int delta = progress - lastProgress;//往左拖动为负
                // The shift is clamped so the range keeps its length and stays within 0..max; e.g.
                // startValue 500 with delta -800 becomes delta -500.
                if (startValue + delta < 0) {
                    delta = 0 - startValue;
                }
                if (endValue + delta > VI_VideoCutSeekBar.this.getMax()) {
                    delta = getMax() - endValue;
                }
                startValue += delta;
                endValue += delta;
                leftX = (int) (trackWidth * (1.f * startValue) / duration) + offset;
                rightX = offset + (int) ((trackWidth) * (1.f * endValue) / duration);
                lastProgress = progress;
            } else if (draggingStart) {//拖动开始滑块
                // The left handle is capped at endValue and the right handle floored at
                // startValue, so the two can meet but never cross.
                int left = progress > endValue ? endValue : progress;
                startValue = left;
                leftX = (int) (trackWidth * (1.f * startValue) / duration) + offset;
            } else {
                int right = progress < startValue ? startValue : progress;
                endValue = right;
                rightX = offset + (int) ((trackWidth) * (1.f * endValue) / duration);
            }
            if (seekChangeListener != null) {
                // The listener receives positions as fractions of duration; trackingDone is
                // false while dragging and true only from onStopTrackingTouch.
                seekChangeListener.onRangeChanged(VI_VideoCutSeekBar.this, (startValue * 1.f / duration), endValue * 1.f / duration, false);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Ends the touch: hides the labels, ends any whole-range drag, reports the final range
            // with trackingDone true, and redraws.
            touching = false;
            draggingWhole = false;
            if (seekChangeListener != null) {
                seekChangeListener.onRangeChanged(VI_VideoCutSeekBar.this, startValue * 1.f / duration, endValue * 1.f / duration, true);
            }
            invalidate();
        }
    }

    /**
     * 释放资源
     */
    public void clearBitmaps() {
        // Only drops the references; onDraw then skips both handles and logs instead.
        leftBitmap = null;
        rightBitmap = null;
    }

    public void setOnSeekChangeListener(SeekChangeListener listener) {
        seekChangeListener = listener;
    }
}
