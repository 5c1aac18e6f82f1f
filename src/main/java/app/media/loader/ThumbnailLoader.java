package app.media.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.ixvoro.sys.base.ImageMediaItem;

/**
 * Simple Thread Pool Manager to load Thumbnails from {@link ImageMediaItem} async.
 */
public class ThumbnailLoader implements MediaComponent {

    /**
     * Shared instance.
     */
    public static ThumbnailLoader instance = null;

    /**
     * Callbacks run on the looper of the thread that first called init.
     */
    public final Handler handler = new Handler();

    /**
     * Executor instance.
     */
    public ExecutorService executor;

    public interface ThumbnailCallback {
        /**
         * MediaItem bitmap loaded.
         *
         * @param item
         *            the item is loaded.
         * @param bitmap
         *            the item raw bitmap data.
         */
        void onBitmapLoaded(ImageMediaItem item, Bitmap bitmap);

        void onLoadFailed(ImageMediaItem item);
    }

    public static Handler getHandler(ThumbnailLoader loader) {
        return loader.handler;
    }

    /**
     * Inits the instance.
     */
    public static void init() {
        if (instance == null) {
            instance = new ThumbnailLoader();
        }

        instance.startExecutor();
    }

    /**
     * Starts the thread pool executor.
     */
    public void startExecutor() {
        if (executor != null) {
            shutdownExecutor();
        }

        // Up to four bitmaps decode at the same time.
        executor = Executors.newFixedThreadPool(4);
    }

    /**
     * Shutdown the thread pool executor.
     */
    public void shutdownExecutor() {
        if (executor != null) {
            executor.shutdown();
        }
    }

    /**
     * Release the instance.
     */
    public static void release() {
        if (instance != null) {
            instance.shutdownExecutor();
        }

        instance = null;
    }

    /**
     * @return the {@link ThumbnailLoader} instance.
     */
    public static ThumbnailLoader getInstance() {
        return instance;
    }

    /**
     * Load the bitmap from an item.
     *
     * @param context
     *            the context
     * @param item
     *            the item
     * @param callback
     *            the callback
     * @param fullSize
     *            whether to load the full-size bitmap instead of a thumbnail
     */
    public void load(Context context, ImageMediaItem item, ThumbnailCallback callback, boolean fullSize) {
        // startExecutor must have run first. After shutdownExecutor, submit throws
        // RejectedExecutionException.
        executor.submit(new ThumbnailTask(this, fullSize, item, context, callback));
    }
}
