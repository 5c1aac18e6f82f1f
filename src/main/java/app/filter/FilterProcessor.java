/*
 * Applies a GPU image filter of a chosen type to a bitmap, either synchronously or through a
 * callback. Both paths build the filter through FilterFactory. The synchronous path renders with
 * FilterRenderer and then destroys and releases the filter before returning the result. The async
 * path gives FilterRunner a FilterResultForwarder, which releases the filter when the result
 * arrives. onStart and onFinish are empty hooks.
 */
package app.filter;

import android.content.Context;
import android.graphics.Bitmap;

import app.util.filter.listener.FilterResultCallback;
import app.util.filter.render.FilterFactory;
import app.util.filter.render.FilterRenderer;
import app.util.filter.render.FilterRunner;

import org.ixvoro.sys.filter.gpu.GPUFilterType;
import org.ixvoro.sys.filter.gpu.father.GPUImageFilter;

public class FilterProcessor implements FilterHelper {

    public static Bitmap applyFilter(Context context, Bitmap bitmap, GPUFilterType type) {
        GPUImageFilter filter = createFilter(context, type);
        Bitmap result = applyFilterToBitmap(bitmap, filter);
        releaseFilter(filter);
        return result;
    }

    public static void applyFilterAsync(Context context, Bitmap bitmap, GPUFilterType type, FilterResultCallback callback) {
        GPUImageFilter filter = createFilter(context, type);
        applyFilterWithCallback(bitmap, filter, callback);
    }

    public static Bitmap applyFilterToBitmap(Bitmap bitmap, GPUImageFilter filter) {
        return applyFilterToBitmapWithRelease(bitmap, filter, true);
    }

    public static Bitmap applyFilterToBitmapWithRelease(Bitmap bitmap, GPUImageFilter filter, boolean autoRelease) {
        Bitmap result = FilterRenderer.renderBitmap(bitmap, filter);
        destroyFilter(filter, autoRelease);
        return result;
    }

    /**
     * The filter is released by the forwarder when the result is delivered, not here. onStart and
     * onFinish run on a fresh instance as soon as runFilter returns, which may be before that
     * delivery.
     */
    public static void applyFilterWithCallback(Bitmap bitmap, GPUImageFilter filter, FilterResultCallback callback) {
        FilterRunner.runFilter(bitmap, filter, new FilterResultForwarder(filter, callback));
        FilterProcessor processor = new FilterProcessor();
        processor.onStart();
        processor.onFinish();
    }

    public static GPUImageFilter createFilter(Context context, GPUFilterType type) {
        return FilterFactory.createFilter(context, type);
    }

    public static void releaseFilter(GPUImageFilter filter) {
        destroyFilter(filter, true);
    }

    public static void destroyFilter(GPUImageFilter filter, boolean autoRelease) {
        FilterRenderer.destroy(filter, autoRelease);
    }

    public void onStart() {
    }

    public void onFinish() {
    }
}
