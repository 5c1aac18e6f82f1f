package app.util.filter.render;

import android.graphics.Bitmap;

import app.effect.gl.core.output.RenderTarget;
import app.video.render.ImageRenderer;

import org.ixvoro.sys.filter.gpu.core.GPUImage;
import org.ixvoro.sys.filter.gpu.father.GPUImageFilter;
import org.ixvoro.sys.filter.gpu.util.Rotation;

/**
 * Draws a bitmap through a filter offscreen at the bitmap's own size.
 */
public class FilterRenderer {

    /**
     * Returns the filtered copy; the input is left as it is. Null for a null or recycled input.
     */
    public static Bitmap renderBitmap(Bitmap bitmap, GPUImageFilter filter) {
        if (bitmap == null || bitmap.isRecycled() || filter == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        ImageRenderer renderer = new ImageRenderer(null, filter, width, height, width, height);
        renderer.setInput(bitmap, false);
        renderer.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        // the target's rows come back bottom-up, so the picture is drawn flipped
        renderer.setRotation(Rotation.NORMAL, false, true);
        RenderTarget target = new RenderTarget(width, height);
        try {
            target.attach(renderer);
            return target.readBitmap();
        } finally {
            renderer.release();
            target.release();
        }
    }

    public static void destroy(GPUImageFilter filter, boolean release) {
        if (release && filter != null) {
            filter.destroy();
        }
    }
}
