/*
 * Runs on a ThumbnailLoader worker and decodes either the item's full bitmap or a thumbnail sized
 * from the screen width. It then posts the result, which may be null, to the loader's handler
 * inside a BitmapDelivery.
 */
package app.media.loader;

import android.content.Context;
import android.graphics.Bitmap;

import org.ixvoro.sys.base.ImageMediaItem;

import app.util.log.ScreenMetrics;

/**
 * Runnable responsible for loading a Thumbnail into target.
 */
public class ThumbnailTask implements Runnable {
    public final ThumbnailLoader loader;

    public final boolean fullSize;

    public final ImageMediaItem item;

    public final Context context;

    public final ThumbnailLoader.ThumbnailCallback callback;

    @Override
    public void run() {
        try {
            Bitmap bitmap;
            if (fullSize) {
                bitmap = item.loadBitmap(context);
            } else {
                // Thumbnail size is one fifth of the screen width with a floor of 120. A
                // 1080-pixel screen gives 216, and a 480-pixel screen gives 96, which is raised to
                // 120.
                int px = ScreenMetrics.getScreenWidth(context) / 5;
                px = px < 120 ?  120 : px;
                bitmap = item.loadThumbnail(context, px);
            }

            ThumbnailLoader.getHandler(loader).post(new BitmapDelivery(this, bitmap));
        } catch (Exception e) {
            // On an exception, onLoadFailed runs directly on this worker thread instead of being
            // posted through the handler like the success path.
            callback.onLoadFailed(item);
        }
    }

    public ThumbnailTask(ThumbnailLoader loader, boolean fullSize, ImageMediaItem item, Context context, ThumbnailLoader.ThumbnailCallback callback) {
        this.loader = loader;
        this.fullSize = fullSize;
        this.item = item;
        this.context = context;
        this.callback = callback;
    }
}
