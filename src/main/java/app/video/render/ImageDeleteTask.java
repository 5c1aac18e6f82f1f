/*
 * Deletes both of the renderer's textures, the surface texture id and the image texture, on the
 * thread that owns the GL context. It stores -1 for each so later tasks treat them as absent, and
 * skips any id already at -1, so running it twice does nothing more.
 */
package app.video.render;

import android.opengl.GLES20;
import android.util.Log;

public class ImageDeleteTask implements Runnable {

    public final GpuVideoRenderer renderer;

    public ImageDeleteTask(GpuVideoRenderer renderer) { this.renderer = renderer; }

    @Override
    public void run() {
        if (GpuVideoRenderer.isDebug(renderer)) {
            Log.i("SlideShow", "---------GPUVideoRenderer deleteImage !!!!");
        }
        if (GpuVideoRenderer.getTextureId(renderer) != -1) {
            GLES20.glDeleteTextures(1, new int[] { GpuVideoRenderer.getTextureId(renderer) }, 0);
            GpuVideoRenderer.setTextureId(renderer, -1);
        }
        if (GpuVideoRenderer.getImageTexture(renderer) != -1) {
            GLES20.glDeleteTextures(1, new int[] { GpuVideoRenderer.getImageTexture(renderer) }, 0);
            GpuVideoRenderer.setImageTexture(renderer, -1);
        }
    }
}
