// Stand-in for the offscreen EGL pbuffer surface (gpuimage's PixelBuffer), whose EGL can't be had
// on the JVM. Instead of running the attached ImageRenderer's GL program it draws the same picture
// with Canvas: the clear colour when fill is on, the input scaled by the scale type, rotated
// clockwise and flipped as asked, after the filter's gpuimage grayscale and lookup filters (alone,
// or the visible ones of a FilterGroup in order) are worked out on the pixels, the lookup at its
// intensity; other shaders are not run. As with glReadPixels the rows come back bottom-up.
package app.effect.gl.core.output;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import app.gpu.filter.group.FilterGroup;
import app.video.render.ImageRenderer;

import java.lang.reflect.Field;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

import org.ixvoro.sys.filter.gpu.father.GPUImageFilter;
import org.ixvoro.sys.filter.gpu.filter.LibraryFilter;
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

        Bitmap source = filtered(input, renderer.filter);
        canvas.drawBitmap(source, m, new Paint(Paint.FILTER_BITMAP_FLAG));
        if (source != input) {
            source.recycle();
        }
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

    /**
     * The input through the filter: the input itself when nothing applies, else a new bitmap.
     */
    private static Bitmap filtered(Bitmap bitmap, GPUImageFilter filter) {
        if (filter instanceof FilterGroup && ((FilterGroup) filter).mergedFilters != null) {
            Bitmap result = bitmap;
            for (GPUImageFilter member : ((FilterGroup) filter).mergedFilters) {
                if (member != null && member.isVisible()) {
                    Bitmap next = filtered(result, member);
                    if (result != bitmap && next != result) {
                        result.recycle();
                    }
                    result = next;
                }
            }
            return result;
        }
        if (!(filter instanceof LibraryFilter)) {
            return bitmap;
        }
        jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter inner = ((LibraryFilter) filter).filter;
        if (inner instanceof GPUImageGrayscaleFilter) {
            // the luminance weights of gpuimage's grayscale shader
            float[] grey = new float[]{0.2125f, 0.7154f, 0.0721f, 0, 0};
            float[] a = new float[20];
            for (int row = 0; row < 3; row++) {
                System.arraycopy(grey, 0, a, row * 5, 5);
            }
            a[18] = 1f;
            Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(a)));
            new Canvas(out).drawBitmap(bitmap, 0, 0, paint);
            return out;
        }
        if (inner instanceof GPUImageLookupFilter && ((GPUImageLookupFilter) inner).getBitmap() != null) {
            return lookup(bitmap, ((GPUImageLookupFilter) inner).getBitmap(), intensityOf(inner));
        }
        return bitmap;
    }

    /**
     * gpuimage's lookup shader on the CPU: the table holds 8 x 8 cells, one per blue step of 64,
     * red across and green down each cell; the two nearest blue cells are mixed.
     */
    private static Bitmap lookup(Bitmap bitmap, Bitmap table, float intensity) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int tw = table.getWidth();
        int th = table.getHeight();
        int[] lut = new int[tw * th];
        table.getPixels(lut, 0, tw, 0, 0, tw, th);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            float r = Color.red(c) / 255f;
            float g = Color.green(c) / 255f;
            float blue = Color.blue(c) / 255f * 63f;
            int c1 = cell(lut, tw, th, (int) Math.floor(blue), r, g);
            int c2 = cell(lut, tw, th, (int) Math.ceil(blue), r, g);
            float f = blue - (float) Math.floor(blue);
            pixels[i] = Color.argb(Color.alpha(c),
                    mix(Color.red(c), mix(Color.red(c1), Color.red(c2), f), intensity),
                    mix(Color.green(c), mix(Color.green(c1), Color.green(c2), f), intensity),
                    mix(Color.blue(c), mix(Color.blue(c1), Color.blue(c2), f), intensity));
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    private static int cell(int[] lut, int tw, int th, int quad, float r, float g) {
        int x = Math.round((quad % 8) * tw / 8f + r * (tw / 8f - 1));
        int y = Math.round((quad / 8) * th / 8f + g * (th / 8f - 1));
        return lut[Math.min(y, th - 1) * tw + Math.min(x, tw - 1)];
    }

    private static int mix(float a, float b, float t) {
        return Math.round(a + (b - a) * t);
    }

    private static float intensityOf(Object lookup) {
        try {
            Field field = GPUImageLookupFilter.class.getDeclaredField("intensity");
            field.setAccessible(true);
            return field.getFloat(lookup);
        } catch (Exception e) {
            return 1f;
        }
    }
}
