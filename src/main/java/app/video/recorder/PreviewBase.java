package app.video.recorder;

import android.graphics.SurfaceTexture;

import app.video.base.PreviewListener;
import app.video.render.GpuVideoRenderer;

/**
 * The surface a recording is previewed on: it keeps the frame size.
 */
public class PreviewBase implements GpuVideoRenderer.FrameListener, PreviewListener {
    public int width = 0;
    public int height = 0;

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void onSurfaceTextureCreated(SurfaceTexture surfaceTexture) {
    }
}
