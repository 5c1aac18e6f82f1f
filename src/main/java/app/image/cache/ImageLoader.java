/*
 * Loads bitmaps asynchronously, either from video image resources or from plain paths, and keeps
 * them in an in-memory LRU cache. loadImage and loadImageByPath answer from the cache when they
 * can; otherwise they add a request to the pending list, and dispatchRequests submits
 * BitmapLoadTask jobs up to the pool's free thread count. Each task posts its result to a
 * ResultHandler, which removes the request from the pending list, dispatches the remaining
 * requests, and then calls the listener. The pending list's monitor guards dispatching, the
 * cache's own monitor guards cache access, and release tears everything down.
 */
package app.image.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.collection.LruCache;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.utils.VideoImageRes;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import app.filter.FilterProcessor;
import app.filter.bitmap.FilteredBitmapSource;
import app.util.bitmap.BitmapDecoder;
import app.util.effect.blur.FastBlur;
import org.ixvoro.slideshow.save.VideoParam;
import org.ixvoro.sys.filter.gpu.GPUFilterType;

public class ImageLoader {
    /**
     * Created eagerly; release clears it, and getInstance then builds a new loader.
     */
    public static ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Stays null if creating the cache fails, and after release; putCache and getCache then store
     * and find nothing.
     */
    public LruCache<String, Bitmap> memoryCache = null;
    public boolean released = false;

    public boolean isReleased() {
        return this.released;
    }

    /**
     * Runs at most once. shutdownNow interrupts running tasks, and the nulled lists are why
     * BitmapLoadTask checks the running list for null.
     */
    public void release() {
        if (this.released) {
            return;
        }
        this.released = true;

        if (null != this.executor) {
            try {
                this.executor.shutdownNow();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.executor = null;
            }
        }

        if (this.memoryCache != null) {
            this.memoryCache.evictAll();
            this.memoryCache = null;
        }

        if (null != this.pendingRequests) {
            this.pendingRequests.clear();
            this.pendingRequests = null;
        }

        if (null != this.runningRequests) {
            this.runningRequests.clear();
            this.runningRequests = null;
        }

        instance = null;
    }

    public ThreadPoolExecutor executor = null;
    /**
     * Requests waiting for a result, including ones already submitted; an entry leaves only when
     * its result is delivered or an equal request replaces it.
     */
    public ArrayList<ImageRequest> pendingRequests = new ArrayList<ImageRequest>();
    /**
     * Requests whose task is decoding now; submitTask uses this list to skip an equal request.
     */
    public ArrayList<ImageRequest> runningRequests = new ArrayList<ImageRequest>();
    /**
     * True while dispatching has started and pending requests remain; enqueueRequest dispatches
     * only when it is false.
     */
    public boolean scheduled = false;

    public int targetWidth = VideoParam.VIDEO_WIDTH;
    public int defaultQuality = 50;

    public ImageLoader() {
        int nProcessors = Runtime.getRuntime().availableProcessors();
        // At least four threads, and more on machines with more processors.
        if (nProcessors < 4) {
            nProcessors = 4;
        }
        this.executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(nProcessors);
        // A quarter of the maximum heap in units of 1024 bytes: a 256 MB heap gives 262144 / 4 =
        // 65536. How entries are measured against this limit is up to BitmapLruCache.
        final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 4;
        try {
            this.memoryCache = new BitmapLruCache(this, cacheSize);

        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from ResultHandler once a result is delivered; finishing one request is what pulls
     * the next ones onto the pool.
     */
    public final void removePendingRequest(ImageRequest request) {
        if (null == request) {
            return;
        }

        if (pendingRequests == null)
            return;
        synchronized (pendingRequests) {
            // remove request
            if (null != request) {
                this.pendingRequests.remove(request);
            }

            if (this.pendingRequests.size() > 0) {
                this.dispatchRequests();

            } else {
                this.scheduled = false;
            }
        }
    }

    public final void dispatchRequests() {
        this.scheduled = true;

        // Free slots are the core pool size minus the active threads. With 4 threads and 1 active,
        // 3 slots are free: with 6 pending, only the first 3 are submitted, while with 2 pending,
        // both are.
        final int capacity = this.executor.getCorePoolSize();
        if (this.executor.getActiveCount() >= capacity) {
            return;
        }

        int numberOfTasksToPut = capacity - this.executor.getActiveCount();

        synchronized (this.pendingRequests) {
            int size = this.pendingRequests.size();
            if (this.executor.getActiveCount() == 0) {
                // With nothing active, any entries left in the running list are stale and are
                // dropped so they do not block submitTask.
                this.runningRequests.clear();
            }
            if (size < numberOfTasksToPut) {
                for (ImageRequest r : this.pendingRequests) {
                    // Submitted requests stay in the pending list; submitTask skips those already
                    // in the running list.
                    submitTask(r);
                }
            } else {
                for (int i = 0; i < numberOfTasksToPut && i < this.pendingRequests.size(); i++) {
                    ImageRequest r = this.pendingRequests.get(i);
                    submitTask(r);
                }
            }
        }
    }

    public void cacheBitmap(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            if (bitmap.isRecycled()) {
                return;
            }
            this.putCache(key, bitmap);
        }
    }

    public Bitmap getCachedBitmap(String key) {
        // A recycled entry counts as a miss.
        Bitmap bitmap = this.getCache(key);
        if (null != bitmap && bitmap.isRecycled()) {
            return null;
        }
        return bitmap;
    }

    public final void submitTask(ImageRequest request) {
        if (null == request) {
            return;
        }

        // contains uses ImageRequest.equals, so a different instance that counts as equal is
        // skipped as well.
        if (runningRequests.contains(request)) {
            return;
        }

        try {
            // The handler binds to the calling thread's Looper, so submitTask needs a Looper
            // thread, and the result is delivered there.
            ResultHandler handler = new ResultHandler(this, request);

            this.executor.execute(new BitmapLoadTask(this, request, handler));
        } catch (Exception e) {
            e.printStackTrace();
            if (null != request.getListener()) {
                request.getListener().onImageLoaded(null, null, null);
            }

        }
    }

    @SuppressLint("HandlerLeak")
    public Bitmap loadImage(Context context, VideoImageRes res, ImageRequest.ImageLoadListener listener, boolean isIconRequest) {
        if (res == null) {
            if (listener != null) {
                listener.onImageLoaded(null, null, null);
            }
            return null;
        }
        ImageRequest request = new ImageRequest(context, res, listener);
        request.setIconRequest(isIconRequest);

        String key = res.getCachePath();
        Bitmap bitmap = null;
        if (null != key) {

            if (res.getFilter() != null) {
                if (res.getFilter().getFilterType() != GPUFilterType.NOFILTER) {
                    key = res.getCacheKey();
                    if (null != key) {
                        bitmap = this.getCache(key);
                    }
                } else {
                    bitmap = this.getCache(key);
                }
            } else {
                bitmap = this.getCache(key);
            }
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            if (listener != null) {
                // The path argument is the cache path, even for a filtered hit.
                listener.onImageLoaded(bitmap, res, res.getCachePath());
            }
            return bitmap;
        } else {

            enqueueRequest(request);
        }
        return bitmap;
    }

    public Bitmap loadImageByPath(Context context, String path, boolean isFromAssets, ImageRequest.ImageLoadListener listener, boolean isIconRequest) {
        // Unlike loadImage, a null path returns without calling the listener.
        if (path == null) {
            return null;
        }
        ImageRequest request = new ImageRequest(context, path, isFromAssets, listener);
        request.setIconRequest(isIconRequest);

        Bitmap bitmap = this.getCache(path);
        if (bitmap != null && !bitmap.isRecycled()) {
            if (listener != null) {
                listener.onImageLoaded(bitmap, null, path);
            }
            return bitmap;
        } else {
            enqueueRequest(request);
        }
        return bitmap;
    }

    public final void enqueueRequest(ImageRequest request) {
        if (null == request || null == pendingRequests) {
            return;
        }

        // Resource requests carry no path, so resolvePath supplies the cache path or the source
        // path; a request with neither is dropped without calling its listener.
        String path = request.getPath();
        if (path == null) {
            path = request.resolvePath();
            if (path == null) { // if not existed, just return;
                return;
            }
        }

        if (TextUtils.isEmpty(path)) {
            return;
        }

        synchronized (this.pendingRequests) {
            int idx = this.pendingRequests.indexOf(request);
            if (idx >= 0) {
                final ImageRequest r = this.pendingRequests.get(idx);
                if (r != null) {
                    // An equal request already running answers with its own listener, so it takes
                    // the newest one.
                    if (request.getListener() != null) {
                        r.setListener(request.getListener());
                    }
                }
            }

            // remove request from queue,
            this.pendingRequests.remove(request);
            this.pendingRequests.add(request);
        }

        // While scheduled is true, further dispatching is driven by removePendingRequest as
        // results come in.
        if (!this.scheduled) {
            this.dispatchRequests();

        }

    }

    /**
     * Receives a task's message on its looper thread; the loader is held weakly, so a queued
     * message does not keep it reachable.
     */
    static class ResultHandler extends Handler {
        public final WeakReference<ImageLoader> loaderRef;
        public ImageRequest request = null;

        public ResultHandler(ImageLoader loader, ImageRequest request) {
            this.loaderRef = new WeakReference<ImageLoader>(loader);
            this.request = request;
        }

        @Override
        public void handleMessage(Message msg) {
            if (null != this.request) {
                ImageLoader loader = this.loaderRef.get();
                if (null != loader) {
                    // Removing the request dispatches any remaining pending requests before the
                    // listener runs.
                    ImageLoader.removeRequest(loader, request);
                }

                if (null != this.request.getListener()) {
                    // Resource results report the resource and its cache path; path results report
                    // a null resource and the request path.
                    VideoImageRes res = this.request.getResource();
                    if (null != res) {
                        this.request.getListener().onImageLoaded((Bitmap) msg.obj, request.getResource(), res.getCachePath());
                    } else {
                        this.request.getListener().onImageLoaded((Bitmap) msg.obj, null, this.request.getPath());
                    }
                }
            }
        }

    }

    public static void putBitmap(ImageLoader loader, final String path, final Bitmap bitmap) {
        loader.putCache(path, bitmap);
    }

    public static void removeRequest(ImageLoader loader, ImageRequest request) {
        loader.removePendingRequest(request);
    }

    /**
     * Stores only when the key has no live entry or holds a different bitmap. The replaced bitmap
     * is recycled, so callers holding a bitmap from this cache must check isRecycled. Storing the
     * same bitmap again does nothing, and null keys or bitmaps are ignored.
     */
    public final void putCache(final String key, final Bitmap bitmap) {
        Bitmap old = this.getCache(key);
        if (key != null && (old == null || old.isRecycled() == true || old != bitmap)) {
            if (null != bitmap) {
                if (memoryCache == null)
                    return;
                synchronized (memoryCache) {
                    memoryCache.put(key, bitmap);
                }
                if (null != old && old != bitmap) {
                    old.recycle();
                }
            }

        }
    }

    /**
     * Empty or null keys miss; a hit is removed and put back under the cache lock.
     */
    public final Bitmap getCache(String key) {
        Bitmap bitmap = null;
        if (key != null && !"".equalsIgnoreCase(key)) {
            if (memoryCache == null)
                return null;
            synchronized (memoryCache) {
                bitmap = memoryCache.get(key);
                if (null != bitmap) {
                    memoryCache.remove(key);
                    memoryCache.put(key, bitmap);
                }
            }
        }
        return bitmap;
    }

    public static ArrayList<ImageRequest> getRunningRequests(ImageLoader loader) {
        return loader.runningRequests;
    }

    /**
     * Returns the cache-path file, decoded as is, when it exists. Otherwise it decodes the source
     * image against targetWidth, rotates it by the resource orientation and, in square mode, pads
     * it to a targetWidth square. Decode failures return null.
     */
    public Bitmap decodeResource(Context context, VideoImageRes res) {
        if (null == res) {
            return null;
        }

        final String savePath = res.getCachePath();
        boolean useCached = false;
        Bitmap bmp = null;
        try {
            if ((savePath != null) && ((new File(savePath)).exists())) {
                bmp = BitmapFactory.decodeFile(savePath);
                useCached = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        if (useCached) {
            return bmp;
        }

        final String path = res.getImagePath();
        int orientation = res.getOrientation();
        if (path != null) {
            try {
                bmp = BitmapDecoder.decode(path, targetWidth);
                if (orientation != 0) {
                    Matrix matrix = new Matrix();
                    int width = bmp.getWidth();
                    int height = bmp.getHeight();
                    matrix.setRotate(orientation);
                    // Rotation by 90 or 270 degrees swaps width and height; the unrotated bitmap
                    // is recycled when a new one was made.
                    Bitmap newBMP = Bitmap.createBitmap(bmp, 0, 0, width, height,
                            matrix, true);
                    if (bmp != newBMP && (bmp != null) && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                    bmp = newBMP;
                }
            } catch (Exception e) {
                return null;
            }

            // Only non-square images are padded; the canvas is targetWidth on each side, whatever
            // size the decoded image has.
            if (res.isSquareMode() && (bmp != null && !bmp.isRecycled()) && (bmp.getHeight() != bmp.getWidth())) {
                Bitmap bitmap = Bitmap.createBitmap(targetWidth, targetWidth, Bitmap.Config.ARGB_8888);
                Canvas cv = new Canvas(bitmap);
                if (res.isBlurBackground()) {
                    // The blur source is a square of at most 200 pixels, capped by the canvas
                    // size; a 720-wide target gives 200.
                    int tmpWidth = 200;
                    if (bitmap.getWidth() < 200) {
                        tmpWidth = bitmap.getWidth();
                    }
                    if (bitmap.getHeight() < tmpWidth) {
                        tmpWidth = bitmap.getHeight();
                    }
                    Bitmap bitSrc = Bitmap.createBitmap(tmpWidth, tmpWidth, Bitmap.Config.ARGB_8888);
                    Canvas cvSrc = new Canvas(bitSrc);

                    // For portrait images this is the centered square, so a 600x1000 image gives
                    // rows 200 to 800; landscape images use the centered columns instead.
                    Rect rctImgDest = new Rect(0, (bmp.getHeight() - bmp.getWidth()) / 2, bmp.getWidth(), bmp.getHeight() - (bmp.getHeight() - bmp.getWidth()) / 2);
                    Rect rctImgSrc = rctImgDest;
                    if (bmp.getWidth() > bmp.getHeight()) {
                        rctImgSrc = new Rect((bmp.getWidth() - bmp.getHeight()) / 2, 0, bmp.getWidth() - (bmp.getWidth() - bmp.getHeight()) / 2, bmp.getHeight());
                    }
                    cvSrc.drawBitmap(bmp, rctImgSrc, new Rect(0, 0, tmpWidth, tmpWidth), null);
                    // The small blurred square is then stretched over the whole canvas as the
                    // background.
                    Bitmap blurBmp = FastBlur.blur(bitSrc, 16, true);
                    if (blurBmp != null && !blurBmp.isRecycled()) {
                        cv.drawBitmap(blurBmp, new Rect(0, 0, tmpWidth, tmpWidth), new Rect(0, 0, targetWidth, targetWidth), null);
                        blurBmp.recycle();
                    }
                } else {
                    cv.drawColor(res.getBackgroundColor());
                }
                // Centers the image: targetWidth 720 with a 720x540 image gives offsets 0 and 90,
                // while a larger image gets negative offsets and is cropped.
                cv.drawBitmap(bmp, (targetWidth - bmp.getWidth()) / 2, (targetWidth - bmp.getHeight()) / 2, null);
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
                bmp = bitmap;
            }
        }
        return bmp;
    }

    /**
     * Returns the input unchanged when it is null or recycled, when there is no resource or
     * filter, when the filter is NOFILTER, or when FilterProcessor returns nothing usable.
     */
    public Bitmap applyFilter(Context context, Bitmap input, VideoImageRes res) {
        if (input == null || input.isRecycled()) {
            return input;
        }

        if (null == res) {
            return input;
        }

        FilteredBitmapSource bmpSrc = res.getFilter();
        if (bmpSrc == null || bmpSrc.getFilterType() == GPUFilterType.NOFILTER) {
            return input;
        }

        Bitmap output = FilterProcessor.applyFilter(context, input, bmpSrc.getFilterType());

        if (null == output || output.isRecycled()) {
            output = input;
        }
        return output;
    }

}
