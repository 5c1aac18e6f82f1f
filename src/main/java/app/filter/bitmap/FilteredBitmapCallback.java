/*
 * Stores the async filter result as the source's cached bitmap, then hands that cached bitmap to
 * the waiting BitmapResultCallback. Later loadAsync calls on the same source can then answer from
 * the cache while it is not recycled.
 */
package app.filter.bitmap;

import android.graphics.Bitmap;

import app.util.filter.listener.FilterResultCallback;
import app.util.source.BitmapResultCallback;

public class FilteredBitmapCallback implements FilterResultCallback {
    public final FilteredBitmapSource source;
    public final BitmapResultCallback callback;

    public FilteredBitmapCallback(FilteredBitmapSource source, BitmapResultCallback callback) {
        this.source = source;
        this.callback = callback;
    }

    @Override
    public void onFilterResult(Bitmap result) {
        FilteredBitmapSource.setCachedBitmap(source, result);
        callback.onBitmapLoaded(FilteredBitmapSource.getCachedBitmap(source));
    }
}
