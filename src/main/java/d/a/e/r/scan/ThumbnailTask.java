/*
 * Runnable that loads either the full bitmap or a 120-wide thumbnail for one video item on the
 * manager's pool. A returned result, even a null one, is posted to the manager's handler.
 */
package d.a.e.r.scan;

import android.content.Context;
import android.graphics.Bitmap;

import org.ixvoro.sys.video.service.VideoMediaItem;

/**
 * thumbnail load task
 * 
 */
public class ThumbnailTask implements Runnable {
    public final ThumbnailManager.ThumbnailCallback callback;
    public final ThumbnailManager manager;
    public final boolean fullRequested;
    public final VideoMediaItem item;
    public final Context context;

    public ThumbnailTask(ThumbnailManager manager, boolean fullRequested,
            VideoMediaItem item,
            Context context, ThumbnailManager.ThumbnailCallback callback) {
        this.manager = manager;
        this.fullRequested = fullRequested;
        this.item = item;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            Bitmap thumb =
                    fullRequested ? item.loadBitmap(context) : item.loadThumbnail(context, 120);
            // Posting moves the callback onto the handler's thread, where ThumbnailDelivery turns
            // a null bitmap into onLoadFailed.
            ThumbnailManager.getHandler(manager)
                    .post(new ThumbnailDelivery(this, thumb));
        } catch (final Exception ex) {
            // On an exception, onLoadFailed runs directly on the pool thread rather than through
            // the handler.
            callback.onLoadFailed(item);
        }
    }
}
