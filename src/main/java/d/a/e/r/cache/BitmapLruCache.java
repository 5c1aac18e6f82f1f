/*
 * LruCache of bitmaps keyed by string, with capacity and entry weights both counted in kilobytes.
 */
package d.a.e.r.cache;

import androidx.collection.LruCache;

import android.graphics.Bitmap;

public class BitmapLruCache extends LruCache<String, Bitmap> {

    public final ImageLoader loader;

    public BitmapLruCache(ImageLoader loader, int maxSize) {
        super(maxSize);
        this.loader = loader;
    }

    @Override
    public int sizeOf(String key, Bitmap value) {
        // The weight is the pixel memory divided by 1024 with integer division, so 4000 row bytes
        // by 300 rows gives 1,200,000 / 1024 = 1171.
        return value.getRowBytes() * value.getHeight() / 1024;
    }
}
