/*
 * Serves a picture either unfiltered and synchronously, or run through a GPU filter asynchronously
 * with the result kept. load picks its path by location type: FILTERED sets filtered and returns
 * sourceBitmap, RES loads a resource, and anything else decodes the path within the max size.
 * loadAsync returns cachedBitmap while it exists and is not recycled; otherwise it filters
 * sourceBitmap, and FilteredBitmapCallback stores the result before passing it on.
 */
package app.filter.bitmap;

import android.graphics.Bitmap;

import app.filter.FilterProcessor;

import app.util.bitmap.BitmapDecoder;
import app.util.res.ResourceBitmapLoader;
import app.util.source.BitmapResultCallback;
import app.util.source.BitmapSource;

import org.ixvoro.sys.filter.gpu.GPUFilterType;
import org.ixvoro.sys.resource.WBRes;

/**
 * 对原图应用滤镜的图像源，滤镜结果会被缓存
 */
public class FilteredBitmapSource extends BitmapSource {
    /**
     * Changing the type does not clear cachedBitmap, so loadAsync keeps returning the previous
     * result until that bitmap is recycled or replaced.
     */
    public GPUFilterType filterType = GPUFilterType.NOFILTER;

    public Bitmap sourceBitmap = null;

    public Bitmap cachedBitmap = null;

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }

    @Override
    public Bitmap load() {
        if (getLocationType() == WBRes.LocationType.FILTERED) {
            filtered  = true;
            return sourceBitmap;
        }
        if (getLocationType() == WBRes.LocationType.RES) {
            return ResourceBitmapLoader.load(context, getResId());
        }
        return BitmapDecoder.decode(getPath(), getMaxSize());
    }

    @Override
    public void loadAsync(BitmapResultCallback callback) {
        if (cachedBitmap!=null && !cachedBitmap.isRecycled()) {
            callback.onBitmapLoaded(cachedBitmap);
        } else {
            try {
                // Any throwable here, including one from a null sourceBitmap, hands the callback
                // a null result.
                synchronized (sourceBitmap) {
                    FilterProcessor.applyFilterAsync(context, this.sourceBitmap, filterType,
                            new FilteredBitmapCallback(this, callback));
                }
            } catch (Throwable e) {
                callback.onBitmapLoaded(null);
            }
        }
    }


    public static Bitmap setCachedBitmap(FilteredBitmapSource source, Bitmap result) {
        source.cachedBitmap = result;
        return result;
    }

    public static Bitmap getCachedBitmap(FilteredBitmapSource source) {
        return source.cachedBitmap;
    }

}
