/*
 * Deletes only the renderer's image texture, on the thread that owns the GL context, and stores
 * -1, leaving the surface texture id untouched; it does nothing when the id is already -1.
 */
package app.video.render;

import android.opengl.GLES20;
import android.util.Log;

public class ImageTextureDeleteTask implements Runnable {

    public final GpuVideoRenderer renderer;

    public ImageTextureDeleteTask(GpuVideoRenderer renderer) { this.renderer = renderer; }

    @Override
    public void run() {
        if (GpuVideoRenderer.isDebug(renderer)) {
            Log.i("SlideShow", "---------GPUVideoRenderer deleteImage2 !!!!");
        }
        if (GpuVideoRenderer.getImageTexture(renderer) != -1) {
            GLES20.glDeleteTextures(1, new int[]{ GpuVideoRenderer.getImageTexture(renderer) }, 0);
            GpuVideoRenderer.setImageTexture(renderer, -1);
        }
    }
}
