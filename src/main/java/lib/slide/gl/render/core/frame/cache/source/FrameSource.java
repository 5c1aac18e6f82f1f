package lib.slide.gl.render.core.frame.cache.source;

import android.graphics.Bitmap;

import java.util.function.Consumer;

/**
 * Produces overlay frames on demand: updateFrame asks the callback for the frame of the current
 * time and hands it to the consumer (the view that draws it).
 */
public class FrameSource {

    public interface FrameCallback {
        Bitmap loadFrame();
    }

    public final FrameCallback callback;
    public final Consumer<Bitmap> consumer;

    public FrameSource(FrameCallback callback, Consumer<Bitmap> consumer) {
        this.callback = callback;
        this.consumer = consumer;
    }

    /**
     * A frame that could not be drawn (null) is not handed on.
     */
    public void updateFrame() {
        Bitmap frame = callback.loadFrame();
        if (frame != null) {
            consumer.accept(frame);
        }
    }
}
