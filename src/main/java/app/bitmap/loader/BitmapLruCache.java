package app.bitmap.loader;

import androidx.collection.LruCache;

import android.graphics.Bitmap;

public class BitmapLruCache extends LruCache<String, Bitmap> {
  public final BitmapLoader owner;

  public BitmapLruCache(BitmapLoader owner, int maxSize) {
    // maxSize must use the same kilobyte unit that sizeOf returns.
    super(maxSize);
    this.owner = owner;
  }

  @Override public int sizeOf(String key, Bitmap bitmap) {
    // The cache size will be measured in kilobytes rather than
    // number of items.
    return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
  }
}
