/*
 * LRU bitmap cache whose capacity and entry sizes are both counted in kilobytes, sized by
 * ThumbnailCache from a quarter of the heap.
 */
package app.thumbs;

import androidx.collection.LruCache;

import android.graphics.Bitmap;

public class BitmapLruCache extends LruCache<String, Bitmap> {
    public final ThumbnailCache cache;

    public BitmapLruCache(ThumbnailCache cache, int maxSize) {
        super(maxSize);
        this.cache = cache;
    }

    // Entry size in kilobytes, matching the kilobyte-based max size
    @Override
    public int sizeOf(String key, Bitmap value) {
        int bytes = value.getRowBytes() * value.getHeight();
        // Integer division rounds down, so a bitmap under 1024 bytes counts as 0.
        return bytes / 1024;
    }

}
