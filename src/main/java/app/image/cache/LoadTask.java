/*
 * Turns the loader's list of image resources into bitmaps in list order, then posts them to the
 * loader's handler as one ResultNotifier. For each resource it looks up a finished bitmap under
 * the cache key, then a decoded one under the cache path, and only then decodes it with
 * loadBitmap. Fresh decodes can also be queued for saving to disk through a CacheSaveTask. Filters
 * are applied per resource, and the filtered result is cached under the cache key. The shared
 * ImageLoader is optional: a null or released one disables every cache step.
 */
package app.image.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.utils.VideoImageRes;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.filter.FilterProcessor;
import app.filter.bitmap.FilteredBitmapSource;
import org.ixvoro.slideshow.save.VideoParam;
import org.ixvoro.sys.filter.gpu.GPUFilterType;

public class LoadTask implements Runnable {
    public final ImageLoader bitmapCache;
    public final SlideImageLoader loader;

    public LoadTask(SlideImageLoader loader, ImageLoader bitmapCache) {
        this.loader = loader;
        this.bitmapCache = bitmapCache;
    }

    @Override
    public void run() {
        // A null or empty list still gets a callback: onComplete with null bitmaps.
        if (SlideImageLoader.getImages(loader) == null || SlideImageLoader.getImages(loader).size() <= 0) {
            SlideImageLoader.getHandler(loader).post(new EmptyResultNotifier(this));
            return;
        }
        List bitmaps = new ArrayList();
        try {
            if (SlideImageLoader.getListener(loader) != null) {
                // onStart runs on this worker thread, not through the handler.
                SlideImageLoader.getListener(loader).onStart();
            }
            // toSave maps each cache path to its freshly decoded bitmap; recycleModes marks the
            // same paths.
            Map toSave = new HashMap();
            Map recycleModes = new HashMap();
            Iterator it = SlideImageLoader.getImages(loader).iterator();
            String savePath = null;
            while (it.hasNext()) {
                VideoImageRes videoImageRes = (VideoImageRes) it.next();
                Bitmap bitmap;
                if (bitmapCache != null && !bitmapCache.isReleased()) {
                    // The first lookup uses the cache key, which holds the finished, possibly
                    // filtered bitmap.
                    bitmap = bitmapCache.getCachedBitmap(videoImageRes.getCacheKey());
                } else {
                    bitmap = null;
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    if (bitmapCache != null && !bitmapCache.isReleased()) {
                        bitmapCache.cacheBitmap(videoImageRes.getCacheKey(), bitmap);
                    }
                    bitmaps.add(bitmap);
                    // A hit under the cache key skips filtering and icon drawing.
                    continue;
                }
                if (bitmapCache != null && !bitmapCache.isReleased()) {
                    // The second lookup uses the cache path, which holds the unfiltered decoded
                    // bitmap.
                    bitmap = bitmapCache.getCachedBitmap(videoImageRes.getCachePath());
                }
                if (bitmap == null || bitmap.isRecycled()) {
                    // loadBitmap can return null, for example when a resource has no image path.
                    // Such a resource adds nothing to bitmaps, so the result can be shorter than
                    // the resource list.
                    bitmap = loader.loadBitmap(videoImageRes);
                    // Only bitmaps decoded here are queued for saving, never cache hits. savePath keeps
                    // the last such path, and its directory is used for every saved file.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        // Freshly decoded bitmaps are written to disk later and must stay alive after saving.
                        savePath = videoImageRes.getCachePath();
                        toSave.put(savePath, bitmap);
                        recycleModes.put(savePath, "NoRecycle");
                    }
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    if (bitmapCache != null && !bitmapCache.isReleased()) {
                        bitmapCache.cacheBitmap(videoImageRes.getCachePath(), bitmap);
                    }
                    FilteredBitmapSource filteredBitmapSource = videoImageRes.getFilter();
                    Bitmap filtered;
                    // With no filter source or NOFILTER, the decoded bitmap is used as is.
                    if (filteredBitmapSource != null && filteredBitmapSource.getFilterType() != GPUFilterType.NOFILTER) {
                        filtered = FilterProcessor.applyFilter(SlideImageLoader.getContext(loader), bitmap, filteredBitmapSource.getFilterType());
                        if (filtered == null || filtered.isRecycled()) {
                            // If the filter fails, the unfiltered bitmap is used instead of
                            // dropping the image.
                            filtered = bitmap;
                        }
                    } else {
                        filtered = bitmap;
                    }
                    bitmaps.add(filtered);
                    // When a filter was applied, the filtered bitmap is kept under the cache key,
                    // where the lookup above finds it.
                    if (filtered != bitmap && bitmapCache != null && !bitmapCache.isReleased()) {
                        bitmapCache.cacheBitmap(videoImageRes.getCacheKey(), filtered);
                    }
                }
                // Build a small icon for loaded resources that do not have one yet.
                if (SlideImageLoader.isSaveBitmaps(loader) && bitmap != null && !bitmap.isRecycled() && !videoImageRes.hasIcon()) {
                    // ARGB_4444 uses half the memory of ARGB_8888. The source is drawn into the
                    // ImageIconSize square by stretching, not cropping, so non-square images are
                    // distorted.
                    Bitmap icon = Bitmap.createBitmap(VideoParam.ImageIconSize, VideoParam.ImageIconSize, Bitmap.Config.ARGB_4444);
                    Canvas canvas = new Canvas(icon);
                    canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, VideoParam.ImageIconSize, VideoParam.ImageIconSize), null);
                    videoImageRes.setIcon(icon);
                }
            }
            // Both runnables go to the same handler, so the listener receives the bitmaps before
            // the save runs on that handler's thread.
            SlideImageLoader.getHandler(loader).post(new ResultNotifier(this, bitmaps));
            if (SlideImageLoader.isSaveBitmaps(loader) && toSave.size() > 0 && SlideImageLoader.getImages(loader) != null) {
                // The directory is everything before the last separator of the last fresh path,
                // for example "/a/b/c.png" gives "/a/b".
                SlideImageLoader.getHandler(loader).post(new CacheSaveTask(this, savePath.substring(0, savePath.lastIndexOf(File.separator)), toSave, recycleModes));
            }
        } catch (Exception e) {
            // Without the shared cache every bitmap gathered so far is recycled; with it they stay,
            // since the cache and its other users hold them. onError is reported from this worker
            // thread instead of a result.
            e.printStackTrace();
            for (Bitmap bitmap : (List<Bitmap>) bitmaps) {
                if (bitmap != null && !bitmap.isRecycled() && bitmapCache == null) {
                    bitmap.recycle();
                }
            }
            if (SlideImageLoader.getListener(loader) != null) {
                SlideImageLoader.getListener(loader).onError();
            }
        }
    }
}
