package d.a.e.r.cache;

import androidx.collection.LruCache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.ixvoro.sys.media.MediaItemRes;

/**
 * Queues thumbnail requests, runs them on a fixed pool and keeps results in an LRU cache sized in
 * KB. A ResultHandler is built on each thread that starts a load, so those threads need a Looper.
 */
public class ImageLoader implements RequestKey {

    public boolean released = false;
    /** Singleton **/
    public static ImageLoader instance = new ImageLoader();
    /** bitmap cache **/
    public LruCache<String, Bitmap> memoryCache = null;
    /** thread pool **/
    public ThreadPoolExecutor executor = null;
    /**
     * As new requests arrive they will be put into this queue, and then the
     * loader loop will drain it using a ThreadPool.
     **/
    public ArrayList<ImageRequest> pendingQueue = new ArrayList<ImageRequest>();
    /**
     * requests that are currently being processed, from their submission to the pool until their
     * result is delivered. Only the thread that dispatches and handles results changes it.
     **/
    public ArrayList<ImageRequest> inFlight = new ArrayList<ImageRequest>();

    /**
     * Keys that were put into the cache.
     **/
    public HashSet<String> cachedKeys;

    /**
     * True if a dispatch is in progress.
     **/
    public boolean running = false;
    /** background loading task target width **/
    public int targetWidth = 0;
    /** background loading task target height **/
    public int targetHeight = 0;

    public ImageLoader() {
        // keep one thread per processor alive (no timeout) to execute the requests
        executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
        // Heap limit in KB: a 256 MB heap gives 262144, so the cache gets 65536 KB.
        final int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Use a quarter of the maximum heap (in KB) for the bitmap cache.
        final int hardCacheSize = memClass / 4;
        // Set up the caches.
        try {
            memoryCache = new BitmapLruCache(this, hardCacheSize);
            cachedKeys = new HashSet<String>();
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (final Throwable te) {
            te.printStackTrace();

        }
    }

    /**
     * Rebuilds the loader after shutdown has cleared instance.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Runs once per loader; shutdownNow interrupts running tasks. Afterwards the fields are null,
     * so this object must not be reused; getInstance builds a new one.
     */
    public void shutdown() {
        if (released) {
            return;
        }
        released = true;
        if (executor != null) {
            try {
                executor.shutdownNow();
            } catch (final Exception e) {
                e.printStackTrace();
            } finally {
                executor = null;
            }
        }
        if (memoryCache != null) {
            memoryCache.evictAll();
            memoryCache = null;
        }
        if (pendingQueue != null) {
            pendingQueue.clear();
            pendingQueue = null;
        }
        if (inFlight != null) {
            inFlight.clear();
            inFlight = null;
        }
        instance = null;
    }

    /**
     * Keep pulling images from the request queue and firing them off into the
     * thread pool.
     **/
    public final void drainQueue() {

        running = true;

        // if all threads are already busy then waste no time
        if (executor.getActiveCount() >= executor.getCorePoolSize()) {
            return;
        }
        // the number of new requests that we can start
        int availableLoaders = executor.getCorePoolSize() - executor.getActiveCount();

        // All pending queue changes happen under this lock. Requests stay queued after starting
        // and leave only through removeFromQueue once their result is delivered.
        synchronized (pendingQueue) {
            // walk through the pending queue and move whatever we can into
            // in-flight
            if (pendingQueue.size() < availableLoaders) {
                for (ImageRequest req : pendingQueue) {
                    startLoad(req);
                }
                // if we have too many items, only grab the first ones
            } else {
                for (int i = 0; i < pendingQueue.size(); i++) {
                    if (i < availableLoaders) {
                        startLoad(pendingQueue.get(i));
                    }
                }
            }
        }
    }

    /**
     * Static accessors used by LoadTask and ResultHandler.
     */
    public static ArrayList getInFlight(ImageLoader loader) {
        return loader.inFlight;
    }

    public static int getTargetWidth(ImageLoader loader) {
        return loader.targetWidth;
    }

    public static int setTargetWidth(ImageLoader loader,
            int targetWidth) {
        loader.targetWidth = targetWidth;
        return targetWidth;
    }

    public static void cacheBitmap(ImageLoader loader,
            String id,
            Bitmap bitmap) {
        loader.cacheBitmap(id, bitmap);
    }

    public static void completeRequest(ImageLoader loader,
            ImageRequest request) {
        loader.removeFromQueue(request);
    }

    /**
     * Called when a request has been fulfilled.
     **/
    public final void removeFromQueue(ImageRequest request) {
        // The id is the item's file path, else the queried one; with neither, the request stays in
        // the queue.
        String id;
        if ((id = request.getItem().getFilePath()) == null) {
            if ((id = request.getFilePath()) == null) {
                return;
            }
        }
        if (request == null || TextUtils.isEmpty(id)) {
            return;
        }

        if (pendingQueue == null) {
            return;
        }

        synchronized (pendingQueue) {
            // remove the request
            if (request != null) {
                inFlight.remove(request);
                // Only this very request: a newer equal one queued with another listener since
                // must still be loaded and answered.
                int index = pendingQueue.indexOf(request);
                if (index >= 0 && pendingQueue.get(index) == request) {
                    pendingQueue.remove(index);
                }
            }
            // start up a new dispatch if requests are still pending
            if (pendingQueue.size() > 0) {
                // Each completion triggers the next dispatch, so the queue keeps moving without a
                // loop thread.
                drainQueue();
            } else {
                running = false;
            }
        }
    }

    /**
     * Unlike shutdown, this keeps the executor and queues usable; tasks already running still
     * deliver their results.
     */
    public void clearCache() {
        if (pendingQueue != null) {
            pendingQueue.clear();
        }
        if (inFlight != null) {
            inFlight.clear();
        }
        if (memoryCache != null) {
            memoryCache.evictAll();
        }
        running = false;

    }

    /**
     * Retrieves a bitmap from the local cache
     * 
     */
    @SuppressLint("HandlerLeak")
    public Bitmap loadBitmap(Context context,
            MediaItemRes item,
            int targetWidth,
            int targetHeight,
            BitmapCallback listener) {

        ImageRequest request = new ImageRequest(context, item, listener);

        String id;
        if ((id = request.getItem().getFilePath()) == null) {
            if ((id = request.getFilePath()) == null) {
                return null;
            }
        }

        // Stored on the shared loader and read when a task runs, so the latest call sets the size
        // for every queued request.
        this.targetHeight = targetHeight;
        this.targetWidth = targetWidth;
        // Returns null on a miss; the bitmap then arrives later through the listener.
        Bitmap retrievedBitmap = null;
        if (id != null) {
            retrievedBitmap = getCachedBitmap(id);
        }
        // if the bitmap was nt cached then add it to the pending queue
        // so it gets loaded
        if (retrievedBitmap == null) {
            enqueue(request);
        }
        return retrievedBitmap;
    }

    /*
     * Handles messaging for load requests (executed on a different thread).
     */
    static class ResultHandler extends Handler {
        /**
         * Weak so a pending message does not keep the loader alive; if it is gone, the request is
         * not removed but the listener is still called.
         */
        public final WeakReference<ImageLoader> loaderRef;
        public ImageRequest request;

        public ResultHandler(ImageLoader loader, ImageRequest request) {
            this.loaderRef = new WeakReference<ImageLoader>(loader);
            this.request = request;
        }

        @Override
        public void handleMessage(Message msg) {
            if (request != null) {
                // complete the request
                ImageLoader loader = this.loaderRef.get();
                if (loader != null) {
                    ImageLoader.completeRequest(loader, request);
                }
                request.getListener().onBitmapLoaded((Bitmap) msg.obj, request.getImageId());
            }
        }
    }

    /**
     * kick off a LoadTask.
     **/
    public final void startLoad(final ImageRequest request) {

        // A request whose task was submitted and whose result is not yet delivered is in inFlight
        // and is not started again, even while that task still waits in the pool for a thread.
        if (inFlight.contains(request)) {
            return;
        }

        try {
            // Built on the calling thread, whose Looper will handle the result.
            final ResultHandler callback = new ResultHandler(this, request);
            // A failed submission is only logged; the request stays pending.
            executor.execute(new LoadTask(this, request, callback));
            inFlight.add(request);
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Queue
     * 
     */
    public final void enqueue(ImageRequest request) {
        String id;
        if ((id = request.getItem().getFilePath()) == null) {
            if ((id = request.getFilePath()) == null) {
                return;
            }
        }
        if (request == null || TextUtils.isEmpty(id)) {
            return;
        }
        // add the request to the pending queue
        synchronized (pendingQueue) {
            // Remove then add moves an equal request to the end with the newest listener, so a
            // media id never appears twice.
            pendingQueue.remove(request);
            pendingQueue.add(request);
        }

        // and start the dispatch
        drainQueue();
    }

    public final void cacheBitmap(String id, Bitmap bitmap) {
        // Only the first bitmap per id is stored; a null id or bitmap is ignored.
        if (id != null && getCachedBitmap(id) == null && bitmap != null) {
            if (memoryCache == null) {
                return;
            }
            // Locked so the cache and cachedKeys change together.
            synchronized (memoryCache) {
                memoryCache.put(id, bitmap);
                cachedKeys.add(id);
            }
        }
    }

    public final Bitmap getCachedBitmap(String id) {
        // A null or empty id is a miss.
        if (id == null || id.equalsIgnoreCase("")) {
            return null;
        }
        if (memoryCache == null) {
            return null;
        }
        synchronized (memoryCache) {
            Bitmap bitmap = memoryCache.get(id);
            // move the image to the front of the LruCache
            if (bitmap != null) {
                memoryCache.remove(id);
                memoryCache.put(id, bitmap);
                return bitmap;
            }

        }
        return null;
    }
}
