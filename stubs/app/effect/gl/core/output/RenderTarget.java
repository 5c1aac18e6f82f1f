// Stand-in for the offscreen EGL pbuffer surface (gpuimage's PixelBuffer), whose EGL can't be had
// on the JVM. Instead of running the attached ImageRenderer's GL program it draws the same picture
// with Canvas: the clear colour when fill is on, the input scaled by the scale type, rotated
// clockwise and flipped as asked, and the colour matrices of the filter (a ColorMatrixFilter, or
// the visible ones of a FilterGroup) at their intensity; other shaders are not run. As with
// glReadPixels the rows come back bottom-up.
package app.effect.gl.core.output;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import app.gpu.filter.group.FilterGroup;
import app.video.render.ImageRenderer;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import org.ixvoro.sys.filter.gpu.father.GPUImageFilter;
import org.ixvoro.sys.filter.gpu.filter.ColorMatrixFilter;
import org.ixvoro.sys.filter.gpu.util.Rotation;

public class RenderTarget {
    public final int width;
    public final int height;
    public ImageRenderer renderer = null;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void attach(ImageRenderer renderer) {
        this.renderer = renderer;
    }

    public Bitmap readBitmap() {
        if (renderer == null) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        float[] c = renderer.clearColor;
        if (renderer.fillEnabled) {
            canvas.drawARGB(255, Math.round(c[0] * 255), Math.round(c[1] * 255), Math.round(c[2] * 255));
        } else {
            canvas.drawARGB(255, 0, 0, 0);
        }
        Bitmap input = renderer.input;
        if (input == null || input.isRecycled()) {
            return flipRows(out);
        }
        boolean swap = renderer.rotation == Rotation.ROTATION_90 || renderer.rotation == Rotation.ROTATION_270;
        float inW = swap ? input.getHeight() : input.getWidth();
        float inH = swap ? input.getWidth() : input.getHeight();
        float scale = renderer.scaleType == GPUImage.ScaleType.CENTER_CROP
                ? Math.max(width / inW, height / inH)
                : Math.min(width / inW, height / inH);

        Matrix m = new Matrix();
        m.postTranslate(-input.getWidth() / 2f, -input.getHeight() / 2f);
        m.postScale(renderer.flipHorizontal ? -1 : 1, renderer.flipVertical ? -1 : 1);
        m.postRotate(degrees(renderer.rotation));
        m.postScale(scale, scale);
        m.postTranslate(width / 2f, height / 2f);

        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        ColorMatrix colorMatrix = colorMatrixOf(renderer.filter);
        if (colorMatrix != null) {
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        }
        canvas.drawBitmap(input, m, paint);
        return flipRows(out);
    }

    public void release() {
        renderer = null;
    }

    private static Bitmap flipRows(Bitmap bitmap) {
        Matrix m = new Matrix();
        m.postScale(1, -1);
        Bitmap flipped = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
        if (flipped != bitmap) {
            bitmap.recycle();
        }
        return flipped;
    }

    private static int degrees(Rotation rotation) {
        switch (rotation) {
            case ROTATION_90: return 90;
            case ROTATION_180: return 180;
            case ROTATION_270: return 270;
            default: return 0;
        }
    }

    private static ColorMatrix colorMatrixOf(GPUImageFilter filter) {
        if (filter instanceof ColorMatrixFilter) {
            ColorMatrixFilter f = (ColorMatrixFilter) filter;
            float[] a = new float[20];
            for (int row = 0; row < 4; row++) {
                for (int col = 0; col < 4; col++) {
                    float identity = row == col ? 1f : 0f;
                    a[row * 5 + col] = f.intensity * f.colorMatrix[row * 4 + col] + (1 - f.intensity) * identity;
                }
            }
            return new ColorMatrix(a);
        }
        if (filter instanceof FilterGroup && ((FilterGroup) filter).mergedFilters != null) {
            ColorMatrix result = null;
            for (GPUImageFilter member : ((FilterGroup) filter).mergedFilters) {
                ColorMatrix m = member != null && member.isVisible() ? colorMatrixOf(member) : null;
                if (m != null) {
                    if (result == null) {
                        result = new ColorMatrix();
                    }
                    result.postConcat(m);
                }
            }
            return result;
        }
        return null;
    }
}
