/*
 * Keeps decoded thumbnails in an in-memory LRU keyed by file path and loads missing ones on a
 * fixed thread pool. load returns a cached bitmap or enqueues a ThumbRequest. enqueue moves the
 * request to the end of queue, and dispatch submits queued requests as LoadTasks, at most one per
 * idle worker, recording each in running. When a LoadTask finishes, its ResultHandler calls
 * finishRequest, which drops the request from running and queue and dispatches again, then hands
 * the bitmap to the request's callback. The queue object is the lock for changes to queue and
 * running, and the cache object guards cache and cachedKeys.
 */
package app.thumbs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.collection.LruCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import app.core.ScanListener;
import org.ixvoro.mutimediaselector.pick.loader.jniNative.LoaderUtils;
import org.ixvoro.sys.media.MediaItemRes;
import org.ixvoro.sys.video.service.VideoMediaItem;

public class ThumbnailCache implements ScanListener {
    /**
     * Created eagerly when the class loads; release sets it to null, and getInstance then builds a
     * fresh one.
     */
    public static ThumbnailCache instance = new ThumbnailCache();
    /**
     * Null after release, after which cachePut does nothing and cacheGet returns null.
     */
    public LruCache<String, Bitmap> cache = null;
    public boolean released = false;
    public ThreadPoolExecutor executor = null;
    /**
     * Requests stay here while they run, because dispatch never removes them; running marks which
     * ones are already submitted.
     */
    public ArrayList<ThumbRequest> queue = new ArrayList<ThumbRequest>();
    /**
     * The part of queue already handed to the executor, cleared entry by entry in finishRequest
     * once the result message is handled.
     */
    public ArrayList<ThumbRequest> running = new ArrayList<ThumbRequest>();
    public boolean dispatching = false;
    /**
     * Width from the most recent load call, shared by all requests; LoadTask reads it when it
     * runs, so a later load with another width changes the size used by pending tasks too.
     */
    public int requestSize = 0;
    public int requestHeight = 0;
    public LoaderUtils loaderUtils = null;
    public boolean paused = false;
    /**
     * Each cachePut adds its key here, and this class never removes one.
     */
    public HashSet<String> cachedKeys;
    public String tempDir = Environment.getExternalStorageDirectory() + "/temp";

    public ThumbnailCache() {
        // One worker per available processor; dispatch treats the core pool size as the number of
        // concurrent loads.
        executor =
                (ThreadPoolExecutor) Executors
                        .newFixedThreadPool(Runtime.getRuntime().availableProcessors());

        // Heap limit in kilobytes to match BitmapLruCache.sizeOf; for example, a 256 MB heap gives
        // 262144 KB and a cache of 65536 KB.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        int maxAvailableSize = maxMemory / 4;
        // Any failure here, including an Error, leaves cache null, and then cacheGet and cachePut
        // return early.
        try {
            cache = new BitmapLruCache(this, maxAvailableSize);
            cachedKeys = new HashSet<String>();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {

            e.printStackTrace();
        }
    }

    /**
     * After release this builds a new instance with a new executor and an empty cache.
     */
    public static ThumbnailCache getInstance() {
        if (instance == null) {

            instance = new ThumbnailCache();
        }
        return instance;

    }

    public boolean isReleased() {
        return released;
    }

    public void release() {
        if (released) {
            return;
        }
        // Set first, so a second call and any later cancelStale return at once.
        released = true;
        if (executor != null) {
            try {
                // Tasks not yet started are discarded, so their callbacks are never called.
                executor.shutdownNow();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                executor = null;
            }
        }
        if (cache != null) {
            cache.evictAll();
            cache = null;

        }
        if (queue != null) {
            queue.clear();
            // finishRequest and cancelStale check for a null queue and return.
            queue = null;
        }
        if (running != null) {
            running.clear();
            running = null;
        }
        // Clears only the static field; a caller still holding this object keeps the released
        // cache.
        instance = null;
    }

    public static int getRequestSize(ThumbnailCache owner) {
        return owner.requestSize;
    }

    public static int setRequestSize(ThumbnailCache owner, int requestSize) {
        owner.requestSize = requestSize;
        return requestSize;
    }

    public static ArrayList getRunning(ThumbnailCache owner) {
        return owner.running;
    }

    // Starts queued requests on the idle worker threads
    public final void dispatch() {
        dispatching = true;
        // getActiveCount counts only threads that are running a task.
        int count = executor.getActiveCount();


        if (count >= executor.getCorePoolSize()) {
            return;
        }
        // With 4 core threads and 1 active, remain is 3, so the first 3 queue entries go to
        // execute, which skips any already in running, so fewer than 3 may start.
        int remain = executor.getCorePoolSize() - executor.getActiveCount();


        synchronized (queue) {
            // When the queue is shorter than the number of free slots, every entry is offered.
            if (queue.size() < remain) {
                for (ThumbRequest one : queue) {
                    execute(one);

                }
            } else {
                for (int i = 0; i < queue.size() && i < remain; i++) {
                    execute(queue.get(i));


                }
            }
        }
    }

    public static void putBitmap(ThumbnailCache owner, String key, Bitmap b) {
        owner.cachePut(key, b);
    }

    public static void removePending(ThumbnailCache owner, ThumbRequest request) {
        owner.finishRequest(request);
    }

    public final void finishRequest(ThumbRequest request) {

        // The key is resolved the same way as in load and enqueue, but only so the method can
        // return early when neither a file path nor a queried path exists; the key is not used to
        // find the request.
        String key = request.getItem().getFilePath();
        if (key == null) {
            key = request.getPath();
            if (key == null) {
                return;
            }
        }
        if ((request == null) || (TextUtils.isEmpty(key)) || (this.queue == null)) {
            return;
        }


        synchronized (this.queue) {
            if (request != null) {
                // Removes the first entry equal to this request by media id.
                running.remove(request);
                // Only this very request: a newer equal one queued with another callback since
                // must still be loaded and answered.
                int index = queue.indexOf(request);
                if (index >= 0 && queue.get(index) == request) {
                    queue.remove(index);
                }
            }
            // A worker has just finished its LoadTask, so the next waiting requests start here, on
            // the ResultHandler's thread, while the queue lock is held.
            if (queue.size() > 0) {
                dispatch();

            } else {
                dispatching = false;
            }
        }
    }

    public void cancelStale() {

        if (released) {
            return;
        }
        if ((queue == null) || (running == null)) {
            return;
        }
        synchronized (queue) {
            for (int i = 0; i < queue.size(); ) {
                ThumbRequest request = queue.get(i);

                // Keeps only requests already submitted; i advances only when an entry stays,
                // because a removal shifts the next entry into slot i.
                if ((request != null) && (!running.contains(request))) {
                    queue.remove(request);

                } else {
                    i++;
                }
            }

        }
    }

    /**
     * Returns the cached bitmap, or null after queuing a background load whose result goes to
     * callback. The key is the file path, or the queried one when that is null. It returns null
     * when both are null.
     */
    @SuppressLint("HandlerLeak")
    public Bitmap load(Context context, MediaItemRes item, int width, int height,
            LoadCallback callback) {
        Bitmap bitmap = null;

        // Built before the key check because getPath needs the request's context and item.
        ThumbRequest request = new ThumbRequest(context, item, callback);

        String key = item.getFilePath();
        if (key == null) {
            key = request.getPath();
            if (key == null) {
                return null;
            }
        }

        // Stored before the cache check, so even a cache hit changes the size used by loads still
        // pending.
        requestSize = width;
        requestHeight = height;
        if (key != null) {
            bitmap = cacheGet(key);

        }
        if (bitmap == null || bitmap.isRecycled()) {
            enqueue(request);
        }
        return bitmap;
    }

    public final void execute(ThumbRequest request) {

        // A request already submitted is not submitted twice until its result is handled, even
        // while its task still waits in the pool for a worker.
        if (running.contains(request)) {
            return;
        }
        try {
            // The handler is built on the thread running dispatch, and results are delivered on
            // that thread's Looper.
            ResultHandler handler = new ResultHandler(this, request);
            executor.execute(new LoadTask(this, request, handler));
            // A failed submission, caught below, leaves the request queued but not in running, so
            // the next dispatch offers it again.
            running.add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void enqueue(ThumbRequest request) {

        String key = request.getItem().getFilePath();
        if (key == null) {
            key = request.getPath();
            if (key == null) {
                return;
            }
        }


        if ((request == null) || (TextUtils.isEmpty(key))) {
            return;
        }

        synchronized (queue) {
            // Removing an equal entry first and then appending this one leaves a single request
            // per media id, with this call's callback, at the end of the queue, behind requests
            // queued earlier.
            queue.remove(request);
            queue.add(request);
        }


        // Runs on the caller's thread, so ResultHandlers created during this dispatch deliver on
        // the caller's Looper.
        dispatch();
    }

    public final void cachePut(String key, Bitmap bitmap) {
        // An existing entry for the key is kept, so a reload of the same path never replaces the
        // cached bitmap.
        if ((key == null) || (cacheGet(key) != null) || (bitmap == null)) {
            return;
        }
        if (cache == null) {
            return;
        }
        synchronized (cache) {
            if (bitmap.isRecycled()) {
                return;
            }
            cache.put(key, bitmap);
            cachedKeys.add(key);
        }
    }

    public final Bitmap cacheGet(String key) {
        // An empty key is treated as a miss.
        if ((key == null) || ("".equalsIgnoreCase(key))) {
            return null;
        }
        if (cache == null) {
            return null;
        }
        synchronized (cache) {
            Bitmap bitmap = cache.get(key);
            // Recycled bitmaps are evicted here, so callers never receive one and the next load
            // for that key goes to the queue.
            if ((bitmap == null) || (bitmap.isRecycled())) {
                cache.remove(key);
                bitmap = null;
            }
            return bitmap;
        }
    }

    /**
     * One handler per submitted request, holding the owner only through a WeakReference; if the
     * owner has been collected, the callback still runs but the queue bookkeeping is skipped.
     */
    static class ResultHandler extends Handler {
        public final WeakReference<ThumbnailCache> ownerRef;
        public ThumbRequest request;

        public ResultHandler(ThumbnailCache cache, ThumbRequest request) {
            this.ownerRef = new WeakReference<ThumbnailCache>(cache);
            this.request = request;
        }

        @Override
        public void handleMessage(Message message) {
            if (request == null) {
                return;
            }
            ThumbnailCache cache = ownerRef.get();
            if (cache != null) {
                // Bookkeeping comes before the callback, so the next queued loads are already
                // dispatched when onLoaded runs.
                ThumbnailCache.removePending(cache, request);
            }
            MediaItemRes item = request.getItem();
            if (item != null) {
                if (item instanceof VideoMediaItem) {
                    request.getCallback()
                            .onLoaded((Bitmap) message.obj, "V" + request.getId(), item);
                } else {
                    request.getCallback()
                            .onLoaded((Bitmap) message.obj, "I" + request.getId(), item);
                }
            } else {
                request.getCallback().onLoaded((Bitmap) message.obj, request.getId(), null);
            }
        }
    }
}
