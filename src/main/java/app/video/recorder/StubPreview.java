/*
 * Preview type that combines PreviewBase with the renderer frame-listener and preview-listener
 * roles.
 */
package app.video.recorder;

import app.video.base.PreviewListener;
import app.video.render.GpuVideoRenderer;

public class StubPreview extends PreviewBase implements GpuVideoRenderer.FrameListener, PreviewListener {

    public void release() {
        throw null;
    }
}
