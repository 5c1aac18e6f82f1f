/*
 * Process-wide LruCache of bitmaps keyed by position, tile size and label, with both its capacity
 * and its entry sizes counted in kilobytes. getInstance lazily creates the one shared cache.
 * Bitmaps that leave through eviction, including through clearCache, are recycled as they go.
 */
package app.evvovio;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

public class BitmapCache extends LruCache<BitmapCache.CacheKey, Bitmap> {
    public static volatile BitmapCache instance;

    public BitmapCache() {
        // Capacity is one eighth of the heap limit in KB: a 256 MB limit gives 262144 KB / 8 =
        // 32768 KB.
        super(((int) (Runtime.getRuntime().maxMemory() / 1024L)) / 8);
    }

    public static BitmapCache getInstance() {
        // Double-checked locking; the volatile field makes the fully built cache visible to
        // threads that skip the lock.
        if (instance == null) {
            synchronized (BitmapCache.class) {
                if (instance == null) {
                    instance = new BitmapCache();
                }
            }
        }
        return instance;
    }

    public static class CacheKey {
        public float x;
        public float y;
        public float width;
        public float height;
        public String label;

        public CacheKey(float pX, float pY, String pLabel) {
            x = pX;
            y = pY;
            label = pLabel;
        }

        /**
         * The constructor leaves width and height at 0, and both take part in equals and hashCode,
         * so set them before the key is used for put or get and leave them unchanged while the key
         * is in the cache.
         */
        public void setWidth(float width) {
            this.width = width;
        }

        public void setHeight(float height) {
            this.height = height;
        }

        /**
         * Keys match on x, y, the tile position (width, height) and label. TextUtils.equals
         * treats two null labels as equal.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof CacheKey) {
                CacheKey other = (CacheKey) o;
                return this.x == other.x
                        && this.y == other.y
                        && this.width == other.width
                        && this.height == other.height
                        && TextUtils.equals(this.label, other.label);
            }
            return false;
        }

        @Override
        public int hashCode() {
            int result = 0;
            // Each float is added and then cast to int, which drops fractions: x 1.5 gives 1, then
            // y 2 gives (int)(31 + 2) = 33. Keys that differ only in fractions therefore share a
            // hash but stay unequal.
            result = (int) (31 * result + x);
            result = (int) (31 * result + y);
            result = (int) (31 * result + width);
            result = (int) (31 * result + height);
            // Null and empty labels both add nothing here, so they hash alike even though equals
            // tells them apart.
            if (!TextUtils.isEmpty(label)) {
                result = 31 * result + label.hashCode();
            }
            return result;
        }
    }

    @Override
    public int sizeOf(CacheKey key, Bitmap value) {
        if (value != null && !value.isRecycled()) {
            // Bytes are rounded down to KB to match the capacity unit; a null or recycled bitmap
            // falls back to the default size of 1.
            return value.getByteCount() / 1024;
        }
        return super.sizeOf(key, value);
    }

    @Override
    public void entryRemoved(boolean evicted, CacheKey key, Bitmap oldValue, Bitmap newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
        // Only evicted entries are recycled; a bitmap replaced by put or taken out with remove is
        // left to its caller.
        if (evicted && oldValue != null && !oldValue.isRecycled()) {
            oldValue.recycle();
        }
    }

    public void clearCache(){
        // evictAll removes entries as evictions, so every cached bitmap is recycled and must no
        // longer be drawn.
        evictAll();
    }
}
