/*
 * Image view that, after its normal drawing, paints the border color over the parts of its bounds
 * outside a rounded rectangle, so the image looks clipped to rounded corners. initAttributes reads
 * borderColor and cornerRadius from the CornerImageView styleable and sets up one Paint shared by
 * every draw. onDraw builds a mask in an offscreen bitmap each frame and then returns the paint to
 * its border setup so the next frame starts the same way. Any exception while drawing is
 * swallowed, so the mask is simply skipped.
 */
package com.rensavo.muisc.videoeditor.video.effect.valtatro.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.rensavo.muisc.videoeditor.video.effect.R;

public class CornerImageView extends AppCompatImageView {
    public int cornerRadius;
    public int borderColor;
    public Paint paint = new Paint();

    public CornerImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CornerImageView);
        // Both default to 0.
        borderColor = a.getColor(R.styleable.CornerImageView_borderColor, 0);
        // getDimension yields pixels; the cast truncates, so 12.7px becomes 12.
        cornerRadius = (int) a.getDimension(R.styleable.CornerImageView_cornerRadius, 0);
        a.recycle();

        paint.setColor(borderColor);
        paint.setDither(true);
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        try {
            // createBitmap throws for a zero width or height, as before layout; the empty catch
            // then skips the mask for that frame.
            Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas maskCanvas = new Canvas(mask);
            // 绘制整个控件的边框
            Rect rect = new Rect(0, 0, getWidth(), getHeight());
            // First fills the whole mask with borderColor.
            maskCanvas.drawRect(rect, paint);

            paint.setColor(Color.TRANSPARENT);
            // DST_IN keeps the destination scaled by the source alpha; the source is fully
            // transparent, so inside the rounded rectangle the mask becomes clear while the
            // corners outside it keep borderColor. With cornerRadius 0 the rectangle covers
            // everything and the mask is fully clear.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            // 绘制圆角边框
            RectF roundRect = new RectF(0, 0, getWidth(), getHeight());
            maskCanvas.drawRoundRect(roundRect, cornerRadius, cornerRadius, paint);

            // Detaches the bitmap from its canvas before the bitmap is recycled.
            maskCanvas.setBitmap(null);
            // Restoring color and mode is needed because the paint is shared; without it the next
            // frame's fill would draw transparent in DST_IN mode and leave no border.
            paint.setColor(borderColor);
            paint.setXfermode(null);

            if(mask != null && !mask.isRecycled()){
                // 将圆角边框绘制到控件中
                canvas.drawBitmap(mask, 0, 0, null);
                mask.recycle();
            }

        } catch (Exception e) {

        }
    }
}
