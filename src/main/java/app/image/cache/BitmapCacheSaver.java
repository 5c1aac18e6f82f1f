/*
 * Writes a map of bitmaps to files on one background thread and reports the outcome to a
 * SaveListener through a Handler, using one process-wide instance. init creates the shared
 * instance if needed and gives it a fresh one-thread executor. setup supplies the context, the
 * path-to-bitmap map, the compression format and per-path recycle modes. save then queues a
 * SaveTask that reads these fields. destroy shuts the executor down, drops the map and clears the
 * shared instance, so getInstance returns null until init runs again.
 */
package app.image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapCacheSaver {
    public static BitmapCacheSaver instance = null;
    public Bitmap.CompressFormat format;
    /**
     * Handler() binds to the looper of the constructing thread, so listener callbacks run on that
     * thread.
     */
    public final Handler handler = new Handler();
    public Context context;
    public ExecutorService executor;
    public SaveListener listener;
    public Map<String, Bitmap> bitmaps;
    public Map<String, String> recycleModes;

    public static void init(Context context) {
        if (instance == null) {
            instance = new BitmapCacheSaver();
        }
        // This runs on every init, also when the instance already existed.
        instance.resetExecutor();
    }

    public static BitmapCacheSaver getInstance() {
        return instance;
    }

    public static void destroy() {
        if (instance != null) {
            instance.release();
        }
        instance = null;
    }

    public void release() {
        if (this.executor != null) {
            this.executor.shutdown();
        }
        this.context = null;
        if (this.bitmaps != null) {
            this.bitmaps.clear();
        }
        this.bitmaps = null;
    }

    public void resetExecutor() {
        if (this.executor != null) {
            // release shuts the old executor down and also clears the context and the bitmap map,
            // so setup must be called after a reset and before save.
            release();
        }
        // With a single thread, queued saves run one after another in the order they were
        // submitted.
        this.executor = Executors.newFixedThreadPool(1);
    }

    public void setup(Context context, Map<String, Bitmap> images, Bitmap.CompressFormat format, Map<String, String> recycleModes) {
        this.bitmaps = images;
        this.context = context;
        this.format = format;
        this.recycleModes = recycleModes;
    }

    public void setListener(SaveListener listener) {
        this.listener = listener;
    }

    public void save() {
        // init must have run first, because executor is only created in resetExecutor.
        this.executor.submit(new SaveTask(this));
    }

    public static Handler getHandler(BitmapCacheSaver saver) {
        return saver.handler;
    }

    public static Map getBitmaps(BitmapCacheSaver saver) {
        return saver.bitmaps;
    }

    public static Map getRecycleModes(BitmapCacheSaver saver) {
        return saver.recycleModes;
    }

    public interface SaveListener {
        void onError(Exception e);

        void onSaved(List<String> paths);
    }
}
