package app.video.recorder;

import android.graphics.SurfaceTexture;

import app.video.base.PreviewListener;
import app.video.render.GpuVideoRenderer;

/**
 * The surface a recording is previewed on: it keeps the frame size and the renderer's video
 * texture once created.
 */
public class PreviewBase implements GpuVideoRenderer.FrameListener, PreviewListener {
    public int width = 0;
    public int height = 0;
    public SurfaceTexture surfaceTexture = null;

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void onSurfaceTextureCreated(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
    }
}
