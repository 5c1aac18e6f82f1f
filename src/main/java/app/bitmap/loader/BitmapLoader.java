/*
 * Loads, caches and prepares bitmaps for video, image and solid-colour inputs. Callers use
 * requestBitmap or requestBitmapFromPath, which either return a cached bitmap at once or queue an
 * ImageRequest. enqueueTask and dispatchTasks hand queued requests to a fixed thread pool as
 * LoadTask jobs. A LoaderHandler then calls finishTask, which removes the request and either
 * dispatches more work or marks the queue idle before the listener is told. decodeBitmap and
 * prepareBitmap find a bitmap by trying the memory cache, then files at the resource's cached
 * paths, then a video frame or a scaled image decode; prepareBitmap also runs applyTransform,
 * which renders to the output size with framing and optional blur, and then applyFilter. The
 * path-keyed memory cache is shared between threads and locked by synchronizing on it, and the
 * waiting list is locked on itself.
 */
package app.bitmap.loader;

import androidx.collection.LruCache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.transition.gl.ShiftBlurFilter;
import app.transition.gl.ShiftFilter;
import app.transition.gl.ZoomBlurFilter;
import app.transition.gl.ZoomFilter;
import app.video.render.ImageRenderer;

import app.filter.FilterProcessor;
import app.filter.bitmap.FilteredBitmapSource;

import app.gpu.filter.group.FilterGroup;
import app.effect.gl.core.output.RenderTarget;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.ixvoro.slideshow.save.VideoParam;
import org.ixvoro.sys.filter.gpu.GPUFilterType;
import org.ixvoro.sys.filter.gpu.core.GPUImage;
import org.ixvoro.sys.filter.gpu.father.GPUImageFilter;
import org.ixvoro.sys.filter.gpu.util.Rotation;
import org.ixvoro.videoeditor.resouce.InputRes;

public class BitmapLoader {

    /**
     * Created eagerly; getInstance only builds a new one if this field has been set to null.
     */
    public static BitmapLoader instance = new BitmapLoader();

    /**
     * Static flag. When true, evict, loadCachedBitmap and prepareBitmap return early, and
     * decodeBitmap stops removing stale cache entries. The constructor resets it to false once the
     * cache has been built.
     */
    public static boolean cacheDisabled = false;                 //缓存禁止标志
    /**
     * Overwritten by every constructor with a quarter of the heap limit in kilobytes. For example,
     * a 512 MB heap gives 524288 / 4 = 131072.
     */
    public static int maxCacheSize = 1000;                       //最大缓存尺寸

    /**
     * Keys are file paths or icon paths. Each access in this class that locks the cache does so by
     * synchronizing on this object.
     */
    public LruCache<String, Bitmap> memoryCache = null;               //内存图片缓存
    public String cachePath = null;
    public ThreadPoolExecutor executor = null;                   //线程池
    /**
     * Requests stay in this list until finishTask removes them, so a running request keeps its
     * place at the front. dispatchTasks submits from the front.
     */
    public List<ImageRequest> waitingTasks = new CopyOnWriteArrayList<ImageRequest>();             //请求队列
    /**
     * dispatchTasks clears this list when the pool has no active thread, and executeTask skips any
     * request found in it.
     */
    public List<ImageRequest> activeTasks = new CopyOnWriteArrayList<ImageRequest>();             //执行中的请求
    /**
     * dispatchTasks sets this to true; finishTask sets it to false once the waiting list is empty.
     */
    public boolean queueActive = false;                          //队列活动标志

    public int defaultWidth = VideoParam.VIDEO_WIDTH;         //默认宽度
    public int defaultQuality = 50;
    /**
     * Longest-side bound for the thumbnails that decodeBitmap produces through scaleBitmap.
     */
    public int thumbnailSize = 160;                               //分辨率
    /**
     * Output bounds for prepareBitmap. The larger of maxWidth and maxHeight limits image decoding,
     * and both values are passed to applyTransform as the render size.
     */
    public int maxWidth = 720;                            //最大尺寸
    public int maxHeight = 720;
    public boolean cacheEnabled = true;                           //缓存开启

    public BitmapLoader() {
        // Thread count is the CPU count, with a minimum of 4. For example, 8 cores give 8 threads
        // and 2 cores give 4.
        int PROCESS_NUMBER = Runtime.getRuntime().availableProcessors();
        if(PROCESS_NUMBER < 4)
            PROCESS_NUMBER = 4;
        // The cast lets dispatchTasks read getActiveCount and getCorePoolSize; newFixedThreadPool
        // returns a ThreadPoolExecutor.
        this.executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(PROCESS_NUMBER);
        long maxMemory = Runtime.getRuntime().maxMemory();                          //获取系统分配给应用的总内存大小
        // maxMemory is in bytes, so dividing by 1024 gives kilobytes, and a quarter of that
        // becomes the cache size. The value is written to the static field, so it also changes for
        // other instances.
        maxCacheSize = (int) (maxMemory / 1024) / 4;
        try {
            // If construction throws, the error is only printed and memoryCache stays null.
            // getFromMemory then returns null for every key.
            this.memoryCache = new BitmapLruCache(this, maxCacheSize);
            this.cacheDisabled = false;
        }
        catch (Exception exc) {
            exc.printStackTrace();
        }
        catch (Throwable exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Runs when a load completes, via LoaderHandler. It frees the request's place in the queue and
     * keeps the queue moving.
     */
    public final void finishTask(ImageRequest request) {
        if (request == null) {
            return;
        }
        if (waitingTasks == null) {
            return;
        }
        // Removal and the size check run under the same lock that enqueueTask uses to insert. A
        // request added at the same moment is therefore either seen here or dispatched by its own
        // enqueueTask call.
        synchronized (this.waitingTasks) {
            if (request != null) {
                waitingTasks.remove(request);
            }
            // 是否有新的任务
            if (waitingTasks.size() > 0) {
                // The finished request is gone, so the next waiting requests move to the front for
                // dispatchTasks to submit.
                dispatchTasks();
            } else {
                queueActive = false;
            }
        }
    }

    /**
     * Returns the shared loader, building a new one only when the field is null.
     */
    public static BitmapLoader getInstance() {
        if (instance == null) {
            instance = new BitmapLoader();
        }
        return instance;
    }

    /**
     * 设置缩略图尺寸，默认160x160
     *
     * @param size
     */
    public void setThumbnailSize(int size) {
        this.thumbnailSize = size;
    }

    /**
     * 缓存图片
     *
     * @param key
     * @param bitmap
     */
    public void cacheBitmap(String key, Bitmap bitmap) {
        // Null keys and null or recycled bitmaps are ignored.
        if (key != null && bitmap != null && !bitmap.isRecycled())
            storeInMemory(key, bitmap);

    }

    /**
     * 获取指定键值的图片
     *
     * @param key
     * @return
     */
    public Bitmap getCachedBitmap(String key) {
        // getFromMemory already drops recycled entries. This extra check covers a bitmap recycled
        // between that lookup and the return.
        Bitmap bitmap = getFromMemory(key);
        return bitmap != null && bitmap.isRecycled() ? null : bitmap;
    }

    /**
     * 清除指定键值的图片，减少缓存压力
     *
     * @param key
     */
    public void evict(String key) {
        // Only the memory cache is affected here; files on disk are left alone, and deleteFile
        // handles those separately.
        if (cacheDisabled) {
            return;
        }
        if (memoryCache == null) {
            return;
        }
        if (key == null) {
            return;
        }
        // Looking the key up first also purges a recycled entry, because getFromMemory removes it.
        if (getFromMemory(key) != null) {
            synchronized (memoryCache) {
                memoryCache.remove(key);
            }
        } else if (waitingTasks != null) {
            synchronized (waitingTasks) {
                if (waitingTasks.contains(key)) {
                    waitingTasks.remove(key);
                }
            }
        }
    }

    public void setMaxSize(int width, int height) {
        this.maxWidth = width;
        this.maxHeight = height;
    }

    /**
     * 提交图片请求
     *
     * @param request
     */
    public final void enqueueTask(ImageRequest request) {
        if (request == null) {
            return;
        }
        if (waitingTasks == null) {
            return ;
        }
        // A request without a direct path gets one chance to compute it with resolvePath. If no
        // usable path results, the request is dropped with no callback.
        String path = request.getPath();
        if (path == null) {
            path = request.resolvePath();
            if (path == null) {
                return ;
            }
        }
        if (TextUtils.isEmpty(path)) {
            return ;
        }

        synchronized (waitingTasks) {
            // If an equal request is already waiting, it takes the new listener when that listener
            // is non-null. The remove-then-add step then moves the request to the tail, so
            // repeated requests for the same item do not pile up. Equality is whatever
            // ImageRequest.equals defines.
            int index = this.waitingTasks.indexOf(request);
            if (index >= 0) {
                ImageRequest waiting = this.waitingTasks.get(index);
                if ((waiting != null) && (request.getListener() != null))
                    waiting.setListener(request.getListener());
            }
            this.waitingTasks.remove(request);
            this.waitingTasks.add(request);
        }
        // Called outside the lock. dispatchTasks reads the list without holding it.
        dispatchTasks();
        return ;
    }

    /**
     * 原生图片添加到队列
     * @param context
     * @param resource
     * @param listener
     * @param cacheEnabled
     * @return
     */
    @SuppressLint("HandlerLeak")
    public Bitmap requestBitmap(Context context, InputRes resource, ImageRequest.LoadCallback listener, boolean cacheEnabled) {
        // A null resource produces an immediate all-null callback and a null return.
        if (resource == null) {
            if (listener != null) {
                listener.onResult(null, null, null);
            }
            return null;
        }
        Bitmap bitmap = null;
        // The full path is the cache key. On a hit, the listener is called synchronously and the
        // bitmap is returned. On a miss, the request is queued and null is returned; the bitmap
        // arrives later through the listener.
        String key = resource.getFullPath();
        if (key != null)
            bitmap = getFromMemory(key);
        if (bitmap == null || bitmap.isRecycled()) {
            ImageRequest request = new ImageRequest(context, resource, listener);
            request.setCacheEnabled(cacheEnabled);
            this.enqueueTask(request);
        } else if (listener != null) {
            listener.onResult(bitmap, resource, resource.getRawPath());
        }
        return bitmap;
    }

    /**
     * Works like requestBitmap but keys the cache by the given path. A null path returns null
     * without calling the listener.
     */
    public Bitmap requestBitmapFromPath(Context context, String path, boolean video, ImageRequest.LoadCallback listener, boolean cacheEnabled) {
        if (path == null) {
            return null;
        }
        Bitmap bitmap = getFromMemory(path);
        if (bitmap == null || bitmap.isRecycled()) {
            ImageRequest request = new ImageRequest(context, path, video, listener);
            request.setCacheEnabled(cacheEnabled);
            this.enqueueTask(request);
        } else if (listener != null) {
            listener.onResult(bitmap, null, path);
        }
        return bitmap;
    }

    /**
     * Looks only in the memory cache, by full path; it never reads disk and never decodes.
     */
    public Bitmap loadCachedBitmap(InputRes resource) {
        if (resource == null) {
            return null;
        }
        if (cacheDisabled) {
            return null;
        }
        String key = resource.getFullPath();
        Bitmap bitmap = null;
        if (key != null)
            bitmap = getFromMemory(key);
        return bitmap != null && bitmap.isRecycled() ? null : bitmap;
    }

    /**
     * Builds the final bitmap for a resource synchronously on the calling thread. The result is
     * not put into the memory cache here.
     */
    public Bitmap prepareBitmap(Context context, InputRes resource) {
        if (resource == null) {
            return null;
        }
        if (context == null) {
            return null;
        }
        if (cacheDisabled) {
            return null;
        }

        // The cached* fields hold the paths from an earlier pass. Comparing them with the current
        // getRawPath and getFullPath shows whether files written then still match the resource.
        String oldKey = resource.cachedKeyPath;
        String newKey = resource.getRawPath();
        String oldFilterPath = resource.cachedFullPath;
        String newFilterPath = resource.getFullPath();
        Bitmap bitmap = loadCachedBitmap(resource);

        if (bitmap == null || bitmap.isRecycled()) {
            // kind 2 is a solid background of a tenth of the output size; for example, 720x1280
            // gives 72x128. If one side comes out 0, that side becomes 10 and the other keeps the
            // aspect. For example, bounds of 5x720 give width 0, which becomes 10, and height
            // 10*720/5 = 1440.
            if (resource.kind == 2) {
                int width = this.maxWidth / 10;
                int height = this.maxHeight / 10;
                if (height == 0) {
                    height = 10;
                    width = 10 * this.maxWidth / this.maxHeight;
                }
                if (width == 0) {
                    width = 10;
                    height = 10 * this.maxHeight / this.maxWidth;
                }
                if ((width == 0) || (height == 0)) {
                    width = 1;
                    height = 1;
                }
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(resource.bgColor);
            }
            else {
                // An unchanged full path means a file from an earlier pass can be reused, which
                // skips transform and filter entirely. A changed path evicts the memory entries
                // for the old full and trimmed paths instead.
                if (newFilterPath.equals(oldFilterPath)) {
                    try {
                        if (new File(oldFilterPath).exists())
                            bitmap = BitmapFactory.decodeFile(oldFilterPath);
                    }
                    catch (Exception localException) {
                    }
                }
                else{
                    evict(oldFilterPath);
                    evict(resource.cachedTrimmedPath);
                }
                // 检查转码图
                if (bitmap == null || bitmap.isRecycled()) {
                    // An unchanged raw path allows reusing the file already at that path. Unlike
                    // the full-path file, this bitmap still goes through transform and filter
                    // below.
                    if (newKey.equals(oldKey)) {
                        try {
                            if (new File(oldKey).exists())
                                bitmap = BitmapFactory.decodeFile(oldKey);
                        } catch (Exception localException) {
                        }
                    }
                    // 抽帧、原图解码、原图压缩
                    if (bitmap == null || bitmap.isRecycled()) {
                        // kind 0 takes a video frame at startTime. Any other kind is decoded so
                        // that its longest side fits the larger bound; for example, bounds of
                        // 1280x720 allow 1280.
                        if (resource.kind == 0) {
                            bitmap = extractVideoFrame(resource.sourcePath,(int) resource.startTime, (int) resource.endTime, true);
                        }
                        else {
                            int limitWidth = (this.maxWidth > this.maxHeight) ? this.maxWidth : this.maxHeight;
                            bitmap = decodeImageFile(context, resource.getImagePath(), resource.getOrientation(), true, limitWidth);
                        }
                    }
                    if (bitmap != null && !bitmap.isRecycled()) {
                        // applyTransform is called with clear set to false, so the old bitmap is
                        // recycled here, and only when a distinct new bitmap came back.
                        Bitmap transBitmap = applyTransform(context, bitmap, resource, maxWidth, maxHeight, false);
                        if (null != transBitmap && !transBitmap.isRecycled() && transBitmap != bitmap) {
                            bitmap.recycle();
                            bitmap = transBitmap;
                        }
                    }
                    if (bitmap != null && !bitmap.isRecycled()) {
                        // The same swap rule applies to the filter output: the unfiltered bitmap
                        // is recycled only if a different, live bitmap replaced it.
                        Bitmap filterBitmap = applyFilter(context, bitmap, resource);
                        if (null != filterBitmap && !filterBitmap.isRecycled() && filterBitmap != bitmap) {
                            bitmap.recycle();
                            bitmap = filterBitmap;
                        }
                    }
                }
            }
        }

        // Ownership passes to the caller, who must cache or recycle the result.
        return bitmap;
    }

    /**
     * 取得过滤图像
     *
     * @param context
     * @param bitmap
     * @param resource
     * @return
     */
    public Bitmap applyFilter(Context context, Bitmap bitmap, InputRes resource) {
        // The input comes back unchanged when it is null or recycled, when the resource or context
        // is missing, when no filter is set or the filter is NOFILTER, or when filtering fails.
        // The input is never recycled here.
        if (null == bitmap) {
            return bitmap;
        }
        if (bitmap.isRecycled()) {
            return bitmap;
        }
        if (null == resource) {
            return bitmap;
        }
        if (context == null) {
            return bitmap;
        }
        FilteredBitmapSource filteredSource = resource.getFilter();
        Bitmap filterBitmap = bitmap;
        if (filteredSource != null) {
            if (filteredSource.getFilterType() != GPUFilterType.NOFILTER) {
                filterBitmap = FilterProcessor.applyFilter(context, bitmap, filteredSource.getFilterType());
                if (null == filterBitmap || filterBitmap.isRecycled()) {
                    filterBitmap = bitmap;
                }
            }
        }
        return filterBitmap;
    }

    //解码
    public final Bitmap decodeBitmap(Context context, InputRes resource, boolean write) {
        // These paths come from earlier passes. thumbKey is where a previous thumbnail was stored,
        // and it falls back to the icon path when unset.
        String keyPath = resource.cachedKeyPath;
        String trimmedPath = resource.cachedTrimmedPath;
        String fullPath = resource.cachedFullPath;
        String thumbPath = resource.thumbKey;
        if (thumbPath == null) {
            thumbPath = resource.getIconPath();
        }
        Bitmap bitmap = null;
        // thumb stays true until the bitmap comes from a thumbnail source. While it is true, the
        // result still has to be shrunk to thumbnailSize and stored.
        boolean thumb = true;
        // Only bitmaps decoded in this method are recycled after scaling. Bitmaps from the memory
        // cache are still owned by the cache.
        boolean decoded = false;                // 位图为本方法新解码，缩放后可回收

        if (resource.kind == 2) {
            // If the icon path has changed, the stale thumbnail entry is dropped, and a 2x2 colour
            // bitmap is stored under the new icon path. Nothing is written to disk in this case,
            // whatever write says.
            if ((resource.thumbKey != null) && !resource.getIconPath().equals(resource.thumbKey) && !cacheDisabled) {
                if (memoryCache != null) {
                    memoryCache.remove(resource.thumbKey);
                }
            }
            bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(resource.bgColor);
            resource.thumbKey = resource.getIconPath();
            storeInMemory(resource.thumbKey, bitmap);
            return bitmap;
        }

        // 检查当前图像
        if (thumbPath != null) {
            // A live cached thumbnail needs no scaling. A recycled one is discarded, and its key
            // is removed unless caching is disabled.
            bitmap = getFromMemory(thumbPath);
            if ((bitmap != null)) {
                if (!bitmap.isRecycled()) {
                    thumb = false;
                }
                else {
                    bitmap = null;
                    if (!cacheDisabled) {
                        if (memoryCache != null) {
                            memoryCache.remove(thumbPath);
                        }
                    }
                }
            }
            if (bitmap == null) {
                try {
                    File file = new File(thumbPath);
                    if (file.exists()) {
                        bitmap = BitmapFactory.decodeFile(thumbPath);
                    }
                } catch (Exception localException) {

                }
                if (bitmap != null) {
                    if (bitmap.isRecycled()) {
                        bitmap = null;
                    } else {
                        thumb = false;
                        // A thumbnail read from the old thumbKey file is re-keyed under the
                        // current icon path.
                        resource.thumbKey = resource.getIconPath();
                        storeInMemory(resource.thumbKey, bitmap);
                    }
                }
            }
        }
        // 检查原图
        if ((bitmap == null) && (fullPath != null)) {
            bitmap = getFromMemory(fullPath);
            if ((bitmap != null) && bitmap.isRecycled()) {
                bitmap = null;
                if (!cacheDisabled) {
                    if (memoryCache != null) {
                        memoryCache.remove(fullPath);
                    }
                }
            }
        }
        // 否则 检查缩略图
        if ((bitmap == null) && (trimmedPath != null)) {
            bitmap = getFromMemory(trimmedPath);
            if ((bitmap != null) && bitmap.isRecycled()) {
                bitmap = null;
                if (!cacheDisabled) {
                    if (memoryCache != null) {
                        memoryCache.remove(trimmedPath);
                    }
                }
            }
        }
        // 否则 检查转码图
        if ((bitmap == null) && (keyPath != null)) {
            bitmap = getFromMemory(keyPath);
            if ((bitmap != null) && bitmap.isRecycled()) {
                bitmap = null;
                if (!cacheDisabled) {
                    if (memoryCache != null) {
                        memoryCache.remove(keyPath);
                    }
                }
            }
        }
        // 否则 检查原图
        if ((bitmap == null) && (fullPath != null)) {
            // File decodes run in the same order as the memory lookups and set decoded, so the
            // full-size bitmap is recycled once its thumbnail exists.
            try {
                File file = new File(fullPath);
                if (file.exists()) {
                    bitmap = BitmapFactory.decodeFile(fullPath);
                }
            } catch (Exception localException) {
                // 不做处理
            }
            if (bitmap != null) {
                if (bitmap.isRecycled())
                    bitmap = null;
                else
                    decoded = true;
            }
        }
        // 否则 检查缩略图
        if ((bitmap == null) && (trimmedPath != null)) {
            try {
                File file = new File(trimmedPath);
                if (file.exists()) {
                    bitmap = BitmapFactory.decodeFile(trimmedPath);
                }
            } catch (Exception localException) {
                // 不做处理
            }
            if (bitmap != null) {
                if (bitmap.isRecycled()) {
                    bitmap = null;
                } else {
                    decoded = true;
                }
            }
        }
        // 否则 检查转码图
        if ((bitmap == null) && (keyPath != null)) {
            try {
                File file = new File(keyPath);
                if (file.exists()) {
                    bitmap = BitmapFactory.decodeFile(keyPath);
                }
            } catch (Exception localException) {
                // 不做处理
            }
            if (bitmap != null) {
                if (bitmap.isRecycled())
                    bitmap = null;
                else
                    decoded = true;
            }
        }
        // 抽帧、原图解码、原图压缩
        if (bitmap == null) {
            // Last resort, using the same video-frame or image decode as prepareBitmap. decoded is
            // set even when the result is null; with a null bitmap the scaling step does nothing.
            if (resource.kind == 0) {
                bitmap = extractVideoFrame(resource.sourcePath, (int) resource.startTime, (int) resource.endTime, true);
            }
            else {
                int limitWidth = (this.maxWidth > this.maxHeight) ? this.maxWidth : this.maxHeight;
                bitmap = decodeImageFile(context, resource.getImagePath(), resource.getOrientation(), true, limitWidth);
            }
            if (bitmap != null && bitmap.isRecycled())
                bitmap = null;
            decoded = true;
        }
        if (bitmap != null && thumb) {
            // The thumbnail fits a thumbnailSize square and may be enlarged. For example, at 160,
            // 1280x720 becomes 160x90 (ratio 0.125), and 100x50 becomes 160x80 (ratio 1.6).
            Bitmap t_bitmap = scaleBitmap(bitmap, this.thumbnailSize);
            if ((t_bitmap != bitmap) && (!t_bitmap.isRecycled())) {
                if (decoded)
                    bitmap.recycle();
                bitmap = t_bitmap;
            }
        }
        // The thumbnail is stored under the icon path and, if write is set, saved there as a PNG.
        // The bitmap is not recycled, because the cache now holds it.
        if (bitmap != null && thumb) {
            resource.thumbKey = resource.getIconPath();
            storeInMemory(resource.thumbKey, bitmap);
            if (write) {
                saveBitmap(resource.thumbKey, bitmap, false);
            }
        }
        return bitmap;
    }

    public final void dispatchTasks() {
        queueActive = true;
        // With no free threads, the method returns with queueActive still true; the next
        // finishTask calls dispatchTasks again.
        if (this.executor.getActiveCount() >= this.executor.getCorePoolSize()) {
            return;
        }
        // Free slots are core size minus active threads; for example, 4 threads with 1 active
        // leaves 3.
        int available = this.executor.getCorePoolSize() - this.executor.getActiveCount();
        // An idle pool means nothing is running, so activeTasks is emptied and stops blocking
        // executeTask.
        if (this.executor.getActiveCount() == 0) {
            activeTasks.clear();
        }
        // If fewer requests wait than slots are free, all of them are submitted; otherwise only
        // the first `available` entries are.
        if (waitingTasks.size() < available) {
            for (ImageRequest request : waitingTasks) {
                executeTask(request);
            }
        } else {
            for (int j = 0; j < available; j++) {
                // The bounds check is needed because another thread can shrink the list during
                // this loop.
                if (j < waitingTasks.size())
                    executeTask(waitingTasks.get(j));
            }
        }
    }

    public final void executeTask(ImageRequest request) {
        if (request == null) {
            return;
        }
        if (activeTasks.contains(request)) {
            return;
        }
        try {
            // The no-argument Handler constructor binds to the calling thread's Looper, and
            // results are delivered on that thread. If the thread has no Looper, construction
            // throws, and the catch reports an all-null result to the listener.
            final LoaderHandler handler = new LoaderHandler(this, request);
            this.executor.execute(new LoadTask(this, request, handler));
        } catch (Exception exc) {
            exc.printStackTrace();
            if (request.getListener() != null)
                request.getListener().onResult(null, null, null);
        }
    }

    /**
     * Receives a load's result message on the thread that submitted it and reports it back.
     */
    static class LoaderHandler extends Handler {

        public ImageRequest task;
        /**
         * Because the loader is held softly, finishTask is skipped if the loader has been cleared,
         * but the listener still runs.
         */
        public final SoftReference<BitmapLoader> loaderRef;

        public LoaderHandler(BitmapLoader loader, ImageRequest task) {
            this.loaderRef = new SoftReference<BitmapLoader>(loader);
            this.task = task;
        }

        @Override
        public void handleMessage(Message msg) {
            if (this.task != null) {
                BitmapLoader loader = loaderRef.get();
                // finishTask runs before the listener, so the queue slot is freed and more work is
                // dispatched before user code runs.
                if (loader != null)
                    loader.finishTask(task);
                if (task.getListener() != null) {
                    InputRes resource = task.getResource();
                    if (resource != null) {
                        // msg.obj is cast to Bitmap. The path passed on is the resource's raw
                        // path, or the request's own path when there is no resource.
                        task.getListener().onResult((Bitmap) msg.obj, task.getResource(), resource.getRawPath());
                    }
                    else {
                        task.getListener().onResult((Bitmap) msg.obj, null, task.getPath());
                    }
                }
            }
        }

    }


    /**
     * Sets only the instance flag; the static cacheDisabled flag and the per-request cache flag
     * are separate.
     */
    public void setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
    }

    public final Bitmap getFromMemory(String key) {
        // Empty keys and a missing cache return null.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        if (memoryCache == null) {
            return null;
        }
        synchronized (memoryCache) {
            Bitmap bitmap = memoryCache.get(key);
            if ((bitmap != null) && !bitmap.isRecycled())
                return bitmap;
            // Missing or recycled entries are removed under the same lock, so callers never get a
            // recycled bitmap from here. Removing an absent key does nothing.
            memoryCache.remove(key);
        }
        return null;
    }

    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        // Two passes: the first reads only the image bounds, and the second decodes with the
        // sample size worked out from them. inPurgeable and inInputShareable are deprecated and
        // have no effect on recent Android versions.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        return BitmapFactory.decodeFile(path, options);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // The sample size is the larger rounded ratio of actual to requested size. For example,
        // 4000x3000 with 720x720 gives round(5.56)=6 and round(4.17)=4, so 6 is used. Rounding can
        // undershoot: a width of 1100 against 720 gives 2 and decodes to 550 wide.
        if ((height > reqHeight) || (width > reqWidth)) {
            inSampleSize = Math.round((float) width / (float) reqWidth);
            int heightRatio = Math.round((float) height / (float) reqHeight);
            if (heightRatio > inSampleSize) {
                inSampleSize = heightRatio;
            }
        }
        return inSampleSize;
    }

    public final void storeInMemory(String key, Bitmap bitmap) {
        // The lookup first purges any recycled entry under this key.
        Bitmap current = getFromMemory(key);
        if ((current == null) || (current.isRecycled())) {
            current = null;
            memoryCache.remove(key);
        }
        // The bitmap is stored only when the key is non-null, the bitmap is live, and the same
        // object is not already cached under that key.
        if ((key != null) && ((current == null) || (current.isRecycled()) || (current != bitmap))) {
            if (bitmap != null) {
                synchronized (memoryCache) {
                    if (!bitmap.isRecycled())
                        memoryCache.put(key, bitmap);
                }

            }
        }
    }

    /**
     * Treats the key as a file path. Failures are printed and otherwise ignored.
     */
    public final void deleteFile(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        File file = null;
        try {
            file = new File(key);
            if (file.exists())
                file.delete();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    //解码图片
    public static Bitmap decodeImageFile(Context context, String path, int degree, boolean scale, int maxSize) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Bitmap bitmap = null;
        // With scale false and an existing file, the image is decoded at full size and degree is
        // ignored. Otherwise, including when the file is missing, decodeScaledFile is used.
        if (!scale) {
            File file = new File(path);
            if (file.exists()) {
                try {
                    bitmap = BitmapFactory.decodeFile(path);
                } catch (Exception exc) {
                    bitmap = null;
                    exc.printStackTrace();
                }
                return bitmap;
            }
        }
        return decodeScaledFile(path, maxSize, degree);
    }

    public static Bitmap decodeScaledFile(String path, int size, int degree) {
        // Sampling gives a rough size; the matrix then fits the image exactly inside a
        // size-by-size square. For example, 4000x3000 at 720 ends at 720x540, or 540x720 with a
        // 90-degree rotation.
        Bitmap bitmap = decodeSampledBitmap(path, size, size);
        if (bitmap != null && !bitmap.isRecycled()) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float ratioX = (float) size / (float) width;
            float ratioY = (float) size / (float) height;
            float ratioMin = ratioX < ratioY ? ratioX : ratioY;
            Matrix matrix = new Matrix();
            matrix.postScale(ratioMin, ratioMin);
            if (degree != 0)
                matrix.postRotate(degree);
            Bitmap s_bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            // The sampled intermediate bitmap is recycled once createBitmap has returned a new
            // one.
            if (bitmap != s_bitmap && (bitmap != null && !bitmap.isRecycled()))
                bitmap.recycle();
            return s_bitmap;
        }
        return null;
    }

    /**
     * Keeps the aspect ratio and fits within a size-by-size square, enlarging small bitmaps. The
     * caller keeps ownership of the input.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int size) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float ratioX = (float) size / (float) width;
        float ratioY = (float) size / (float) height;
        float ratioMin = ratioX < ratioY ? ratioX : ratioY;
        Matrix matrix = new Matrix();
        matrix.postScale(ratioMin, ratioMin);
        Bitmap s_bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return s_bitmap;
    }

    // 抽帧
    public Bitmap extractVideoFrame(String url, int start, int end, boolean useStart) {
        if (url == null) {
            return null;
        }
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(url);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration is in milliseconds. A missing or non-positive duration returns null; a
            // non-numeric value throws and is handled by the catch below.
            int duration = value != null ? Integer.parseInt(value) : 0;
            if (duration <= 0) {                                                                    //无效视频
                retriever.release();
                return null;
            }
            value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            int rotate = value != null ? Integer.parseInt(value) : 0;
            int time = -1;
            // When useStart is true, the start time is used, clamped to 0..duration. Otherwise 0 is
            // used when end lies within the video or is negative, and the full duration when it is
            // past the end.
            if (useStart) {
                if (start >= 0) {
                    time = start > duration ? duration : start;
                } else {
                    time = 0;
                }
            } else {
                if ((end != -1) && (end <= duration)) {
                    time = 0;
                } else {
                    time = duration;
                }
                if (end < 0) {
                    time = 0;
                }
            }
            // Milliseconds are converted to microseconds. OPTION_PREVIOUS_SYNC returns the sync
            // frame at or before that time. For example, start 5000 on a 3000 ms video clamps to
            // 3000.
            bitmap = retriever.getFrameAtTime(time * 1000L, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
            retriever.release();
            return bitmap;
        } catch (Exception exc) {
            exc.printStackTrace();
            try {
                retriever.release();
            } catch (Exception releaseExc) {
                // 不做处理
            }
        }
        return bitmap;
    }
    public static Bitmap applyTransform(Context context, Bitmap bitmap,InputRes resource, int maxWidth, int maxHeight, boolean clear) {
        if ((bitmap == null) || (bitmap.isRecycled())) {
            return bitmap;
        }
        if ((resource == null)) {
            return bitmap;
        }
        if ((maxWidth < 10) || (maxHeight < 10)) {
            return bitmap;
        }
        // The rotation is normalized to 0..359; for example, -90 becomes 270 and 450 becomes 90.
        int degree = resource.rotation;
        while (degree < 0) {
            degree += 360;
        }
        degree = degree % 360;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // acr is the aspect ratio after rotation; at 90 or 270 degrees, width and height swap.
        float acr = ((float) width) / height;
        if ((degree == 90) || (degree == 270))
            acr = ((float) height) / width;
        // 90 与 270 互换，其余角度不变
        int t_degree = degree;
        if (t_degree == 90)
            t_degree = 270;
        else if (t_degree == 270)
            t_degree = 90;
        int s_width = maxWidth;
        int s_height = maxHeight;
        float scr = ((float) s_width) / s_height;
        // Fits the rotated image inside the output box. For example, 1280x720 into 720x720 gives
        // acr 1.78 > scr 1, so the fitted size is 720x405.
        if (acr <= scr) {        // 按比例适配输出尺寸
            s_height = maxHeight;
            s_width = (int) (s_height * acr);
        } else {
            s_width = maxWidth;
            s_height = (int) (s_width / acr);
        }
        int effectType = resource.effectType;
        // Non-positive effect types fall back to 1 for the shift and zoom filters.
        if (effectType <= 0)
            effectType = 1;
        float[] filterRect = new float[4];
        // filterRect marks the image area within the output, as left, top, right, bottom. In the
        // 720x405 example the top is ((720-405+2)/2)/720 ≈ 0.220, the bottom is ≈ 0.780, and left
        // and right stay at 0 and 1.
        if (resource.frameMode > 2) {
            // 计算滤波矩形区域：左、上、右、下
            if (maxHeight != s_height)
                filterRect[1] = ((maxHeight - s_height + 2) * 1.0f / 2.0f) / maxHeight;
            filterRect[3] = 1.0f - filterRect[1];
            if (resource.frameMode > 3) {
                if (maxWidth != s_width) {
                    // Modes above 3 measure horizontal edges in units of the output height, so the
                    // right edge is scr minus left rather than 1 minus left.
                    filterRect[0] = ((maxWidth - s_width + 2) * 1.0f / 2.0f) / maxHeight;
                }
                filterRect[2] = scr - filterRect[0];
            } else {
                if (maxWidth != s_width) {
                    filterRect[0] = ((maxWidth - s_width + 2) * 1.0f / 2.0f) / maxWidth;
                }
                filterRect[2] = 1.0f - filterRect[0];
            }
        }
        Bitmap outBitmap = bitmap;
        GPUImageFilter filter = new GPUImageFilter();
        // Mode 1 fits the image on bgColor, and mode 2 crops to fill over black. Mode 3 fits the
        // image and, with blurBackground, chains the shift filters over black. Modes 4 and 5 do
        // the same with zoom filters. Any other mode leaves the bitmap unchanged.
        switch (resource.frameMode) {
            case 1:
                outBitmap = renderWithFilter(bitmap, filter, true, maxWidth, maxHeight, GPUImage.ScaleType.CENTER_INSIDE, t_degree,resource.flipHorizontal, resource.flipVertical, resource.bgColor);
                break;
            case 2:
                outBitmap = renderWithFilter(bitmap, filter, true, maxWidth, maxHeight, GPUImage.ScaleType.CENTER_CROP, t_degree,resource.flipHorizontal, resource.flipVertical, 0xFF000000);
                break;
            case 3:
                if (resource.blurBackground) {
                    FilterGroup filterGroup = new FilterGroup(new ArrayList<>());
                    filterGroup.setChained(true);
                    ShiftFilter shiftFilter = ShiftFilter.create(effectType);
                    ShiftBlurFilter shiftBlurFilter = ShiftBlurFilter.create(effectType);
                    shiftFilter.setStrength(1.5f);
                    shiftFilter.setRect(filterRect[0], filterRect[1], filterRect[2], filterRect[3]);
                    shiftBlurFilter.setStrength(1.5f);
                    shiftBlurFilter.setRect(filterRect[0], filterRect[1], filterRect[2], filterRect[3]);
                    filterGroup.addFilter(filter);
                    filterGroup.addFilter(shiftFilter);
                    filterGroup.addFilter(shiftBlurFilter);
                    outBitmap = renderWithFilter(bitmap, filterGroup, true, maxWidth, maxHeight, GPUImage.ScaleType.CENTER_INSIDE, t_degree, resource.flipHorizontal, resource.flipVertical, 0xFF000000);
                }
                else {
                    outBitmap = renderWithFilter(bitmap, filter, true, maxWidth, maxHeight, GPUImage.ScaleType.CENTER_INSIDE, t_degree,resource.flipHorizontal, resource.flipVertical, resource.bgColor);
                }
                break;
            case 4:
            case 5:
                if (resource.blurBackground) {
                    FilterGroup filterGroup = new FilterGroup(new ArrayList<>());
                    filterGroup.setChained(true);
                    ZoomFilter zoomFilter = ZoomFilter.create(effectType);
                    ZoomBlurFilter zoomBlurFilter = ZoomBlurFilter.create(effectType);
                    zoomFilter.setStrength(1.5f);
                    zoomFilter.setRect(filterRect[0], filterRect[1], filterRect[2], filterRect[3]);
                    zoomBlurFilter.setStrength(1.5f);
                    zoomBlurFilter.setRect(filterRect[0], filterRect[1], filterRect[2], filterRect[3]);
                    filterGroup.addFilter(filter);
                    filterGroup.addFilter(zoomFilter);
                    filterGroup.addFilter(zoomBlurFilter);
                    outBitmap = renderWithFilter(bitmap, filterGroup, true, maxWidth, maxHeight, GPUImage.ScaleType.CENTER_INSIDE, t_degree, resource.flipHorizontal, resource.flipVertical,0xFF000000);
                }
                else {
                    outBitmap = renderWithFilter(bitmap, filter, true, maxWidth, maxHeight, GPUImage.ScaleType.CENTER_INSIDE, t_degree, resource.flipHorizontal, resource.flipVertical, resource.bgColor);
                }
                break;
        }
        // When a new bitmap was rendered, the input is recycled only if clear is set. When
        // rendering failed or returned the input itself, the input is returned.
        if ((null != outBitmap) && (!outBitmap.isRecycled()) && (outBitmap != bitmap)) {
            if (clear)
                bitmap.recycle();
            else if (bitmap != bitmap) {
                bitmap.recycle();
            }
        }
        else {
            outBitmap = bitmap;
        }
        return outBitmap;
    }

    public static Bitmap renderWithFilter(Bitmap src, GPUImageFilter filter, boolean dispose, int width, int height, GPUImage.ScaleType type, int rotation, boolean flipHor, boolean flipVer, int bgColor) {
        // A missing filter or a null or recycled source returns the source unrendered.
        if ((filter == null) || (src == null) || (src.isRecycled())) {
            return src;
        }
        Bitmap outBitmap = src;
        ImageRenderer imageRenderer = null;
        RenderTarget renderTarget = null;
        try {
            imageRenderer = new ImageRenderer(null, filter, src.getWidth(), src.getHeight(), width, height);
            // Only the red, green and blue parts of bgColor are used; alpha is forced to 1, so
            // 0xFF000000 clears to opaque black.
            imageRenderer.setClearColor(Color.red(bgColor)*1.0f / 255, Color.green(bgColor)*1.0f / 255, Color.blue(bgColor)*1.0f / 255, 1.0f);
            imageRenderer.setFillEnabled(true);
            imageRenderer.setInput(src, false);
            imageRenderer.setScaleType(type);
            // Angles other than 90, 180 and 270 render unrotated. The vertical flip flag is passed
            // inverted, so false asks the renderer for its vertical flip.
            Rotation r = Rotation.NORMAL;
            if (rotation == 90)
                r = Rotation.ROTATION_90;
            else if (rotation == 180)
                r = Rotation.ROTATION_180;
            else if (rotation == 270)
                r = Rotation.ROTATION_270;
            imageRenderer.setRotation(r, flipHor, !flipVer);
            renderTarget = new RenderTarget(width, height);
            renderTarget.attach(imageRenderer);
            outBitmap = renderTarget.readBitmap();
            imageRenderer.release();
            renderTarget.release();
            imageRenderer = null;
            renderTarget = null;
            // With dispose set, the filter is destroyed after use, and the finally block covers
            // the failure path as well. Callers must not reuse the filter afterwards.
            if (dispose) {
                filter.destroy();
                filter = null;
            }
            return outBitmap;
        } catch (Throwable exc) {
            // 不做处理
        } finally {                                                               // 释放资源
            // Releases the renderer, the render target and, if asked, the filter whenever an error
            // skipped the normal release. Errors during release are ignored.
            try {
                if (dispose) {
                    if (null != filter) {
                        filter.destroy();
                        filter = null;
                    }
                }
                if (null != imageRenderer) {
                    imageRenderer.release();
                    imageRenderer = null;
                }
                if (null != renderTarget) {
                    renderTarget.release();
                    renderTarget = null;
                }
            } catch (Throwable exc) {
                // 不做处理
            }
        }
        // Reached only after an error. It returns the bitmap read so far, or the source if nothing
        // was read.
        return outBitmap != null ? outBitmap : src;
    }

    public final void saveBitmap(String path, Bitmap bitmap, boolean clear) {
        if ((TextUtils.isEmpty(path)) || (bitmap == null) || (bitmap.isRecycled())) {
            return;
        }
        // The folder is everything before the last separator. It is created if missing; if it
        // already exists, an old file at the path is deleted first.
        String folder = path.substring(0, path.lastIndexOf(File.separator));
        try {
            File dir = new File(folder);
            if (!dir.exists())
                dir.mkdirs();
            else {
                File file = new File(path);
                if (file.exists())
                    file.delete();
            }
        } catch (Exception exc) {
            // 不做处理
        }
        try {
            if ((bitmap != null) && (!bitmap.isRecycled())) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Quality 100 has no effect for lossless PNG. The image is encoded fully in memory
                // before the file is opened, so an encoding failure never leaves a partly written
                // file.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] bytes = baos.toByteArray();
                try (FileOutputStream fos = new FileOutputStream(path)) {
                    fos.write(bytes, 0, bytes.length);
                }
                baos.close();
                // The bitmap is recycled only after a successful write and only when clear is set;
                // any failure is printed and the bitmap is kept.
                if (clear)
                    bitmap.recycle();
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

}
