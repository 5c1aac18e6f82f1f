/*
 * Creates a fresh texture for the renderer's surface on the thread that owns the GL context,
 * deleting the previous id first. It wraps the new texture in a SurfaceTexture whose
 * frame-available events go to the renderer, and hands that SurfaceTexture to the frame listener
 * if one is set.
 */
package app.video.render;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.util.Log;

public class TextureSetupTask implements Runnable {
    public final GpuVideoRenderer renderer;

    public TextureSetupTask(GpuVideoRenderer renderer) { this.renderer = renderer; }

    @Override
    public void run() {
        if (GpuVideoRenderer.isDebug(renderer)) {
            Log.i("SlideShow", "---------GPUVideoRenderer setUpSurfaceTexture !!!!");
        }

        // -1 marks that no texture has been created
        if (GpuVideoRenderer.getTextureId(renderer) != -1) {
            GLES20.glDeleteTextures(1, new int[]{ GpuVideoRenderer.getTextureId(renderer) }, 0);
        }

        renderer.surfaceReady = true;

        GpuVideoRenderer.setTextureId(renderer, GpuVideoRenderer.generateTexture(renderer));
        GpuVideoRenderer.setSurfaceTexture(renderer, new SurfaceTexture(GpuVideoRenderer.getTextureId(renderer)));
        GpuVideoRenderer.getSurfaceTexture(renderer).setOnFrameAvailableListener(renderer);

        // The listener is told last, after the frame callback is set, so frames it produces reach
        // the renderer.
        if (GpuVideoRenderer.getFrameListener(renderer) != null) {
            GpuVideoRenderer.getFrameListener(renderer).onSurfaceTextureCreated(GpuVideoRenderer.getSurfaceTexture(renderer));
        }
    }
}
