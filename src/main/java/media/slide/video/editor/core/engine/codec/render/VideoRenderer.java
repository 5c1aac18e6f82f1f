package media.slide.video.editor.core.engine.codec.render;

import android.graphics.Bitmap;

import app.effect.gl.core.output.RenderTarget;
import app.video.render.ImageRenderer;

import media.slide.video.editor.core.engine.codec.recorder.Recorder;

import org.ixvoro.sys.filter.gpu.father.GPUImageFilter;
import org.ixvoro.sys.filter.gpu.util.Rotation;

/**
 * An ImageRenderer whose frames go to a Recorder: while recording, each requestRender draws the
 * current bitmap through the filter into the render target and encodes the result as the next
 * frame.
 */
public class VideoRenderer extends ImageRenderer {
    public boolean recording = false;
    public RenderTarget renderTarget;

    public VideoRenderer(Recorder recorder, GPUImageFilter filter, int sourceWidth, int sourceHeight, int outputWidth, int outputHeight) {
        super(recorder, filter, sourceWidth, sourceHeight, outputWidth, outputHeight);
        // the target's rows come back bottom-up, so the picture is drawn flipped
        setRotation(Rotation.NORMAL, false, true);
        renderTarget = new RenderTarget(outputWidth, outputHeight);
        renderTarget.attach(this);
    }

    public void setBitmap(Bitmap bitmap, boolean recycle) {
        setInput(bitmap, recycle);
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    /**
     * Null stops frames from being drawn and encoded.
     */
    public void setRenderTarget(RenderTarget renderTarget) {
        this.renderTarget = renderTarget;
    }

    public void requestRender() {
        if (!recording || recorder == null || renderTarget == null) {
            return;
        }
        Bitmap frame = renderTarget.readBitmap();
        try {
            recorder.encodeFrame(frame);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (frame != null) {
                frame.recycle();
            }
        }
    }

    public void destroy() {
        recording = false;
        release();
        if (renderTarget != null) {
            renderTarget.release();
        }
    }
}
