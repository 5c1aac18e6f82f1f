/*
 * Process-wide holder that loads video thumbnails on a four-thread pool. Results are posted back
 * through a Handler bound to the thread that first created the instance. init creates the instance
 * and a fresh pool, loadThumbnail submits one ThumbnailTask per call, and release shuts the pool
 * down and drops the instance.
 */
package d.a.e.r.scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.ixvoro.sys.video.service.VideoMediaItem;

public class ThumbnailManager implements VideoItemMarker {
    public static ThumbnailManager instance;
    public ExecutorService executor;
    /**
     * Bound to the looper of the thread that runs the first init. ThumbnailDelivery runs there.
     */
    public final Handler handler = new Handler();

    public static ThumbnailManager getInstance() {
        return instance;
    }

    /**
     * Reuses an existing instance and its handler, and replaces only the pool.
     */
    public static void init() {
        if (instance == null) {
            instance = new ThumbnailManager();
        }
        instance.resetExecutor();
    }

    /**
     * The old pool is shut down without interruption, so thumbnails it has already queued still
     * load and deliver.
     */
    public void resetExecutor() {
        if (executor != null) {
            shutdown();
        }
        // Four workers let up to four thumbnails decode at once, and further tasks wait in the
        // pool's queue.
        executor = Executors
                .newFixedThreadPool(4);
    }

    public void shutdown() {
        if (executor != null) {
            executor.shutdown();
        }
    }

    public static void release() {
        if (instance != null) {
            instance.shutdown();
        }
        instance = null;
    }

    /**
     * fullRequested selects the full bitmap, while false selects a 120-wide thumbnail.
     */
    public void loadThumbnail(Context context, VideoMediaItem item,
            ThumbnailCallback callback, boolean fullRequested) {
        executor.submit(new ThumbnailTask(this,
                fullRequested, item, context, callback));
    }

    /**
     * Results delivered through ThumbnailDelivery run on the handler's thread.
     */
    public interface ThumbnailCallback {
        void onThumbnailLoaded(VideoMediaItem item, Bitmap bitmap);

        void onLoadFailed(VideoMediaItem item);
    }

    public static Handler getHandler(ThumbnailManager manager) {
        return manager.handler;
    }

}
