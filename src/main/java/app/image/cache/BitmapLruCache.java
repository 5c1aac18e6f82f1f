/*
 * An LRU cache of bitmaps keyed by string, whose capacity is counted in kilobytes of pixel data as
 * reported by sizeOf.
 */
package app.image.cache;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

public class BitmapLruCache extends LruCache<String, Bitmap> {
    public final ImageLoader cache;

    public BitmapLruCache(ImageLoader imageLoader, int maxSize) {
        super(maxSize);
        this.cache = imageLoader;
    }

    // Entry size in kilobytes.
    @Override
    public int sizeOf(String key, Bitmap bitmap) {
        // Example: 4000 row bytes times 1000 rows is 4,000,000 / 1024 = 3906. Integer division
        // makes a bitmap under 1 KB count as 0.
        return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
    }
}
