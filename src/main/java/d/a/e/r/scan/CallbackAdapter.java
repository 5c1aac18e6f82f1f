/*
 * Adapts ThumbnailManager's callback to a VideoLibrary thumbnail listener by reordering the
 * arguments.
 */
package d.a.e.r.scan;

import android.graphics.Bitmap;

import org.ixvoro.sys.video.service.VideoMediaItem;

public class CallbackAdapter implements ThumbnailManager.ThumbnailCallback {
    public final VideoLibrary library;
    public final VideoLibrary.ThumbnailListener listener;

    public CallbackAdapter(VideoLibrary library,
            VideoLibrary.ThumbnailListener listener) {
        this.library = library;
        this.listener = listener;
    }

    @Override
    public void onThumbnailLoaded(VideoMediaItem item,
            Bitmap thumb) {
        // The bitmap comes before the item in the listener's parameter order.
        listener.onThumbnailLoaded(thumb, item);
    }

    /**
     * Failures are dropped here, so the listener hears only of thumbnails that actually loaded.
     */
    @Override
    public void onLoadFailed(VideoMediaItem item) {

    }
}
