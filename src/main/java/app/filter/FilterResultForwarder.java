/*
 * Wraps a caller's callback so that the filter used for an async render is released through
 * FilterProcessor.releaseFilter first. The rendered bitmap is then passed on unchanged.
 */
package app.filter;

import android.graphics.Bitmap;

import app.util.filter.listener.FilterResultCallback;

import org.ixvoro.sys.filter.gpu.father.GPUImageFilter;

public final class FilterResultForwarder implements FilterResultCallback {
    public final GPUImageFilter filter;
    public final FilterResultCallback callback;

    public FilterResultForwarder(GPUImageFilter filter, FilterResultCallback callback) {
        this.filter = filter;
        this.callback = callback;
    }

    @Override
    public void onFilterResult(Bitmap result) {
        FilterProcessor.releaseFilter(filter);
        callback.onFilterResult(result);
    }
}
