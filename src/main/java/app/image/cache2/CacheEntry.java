/*
 * Bitmap queued for texture upload; cachedId stays -1 until a task loads it.
 */
package app.image.cache2;

import android.graphics.Bitmap;

public class CacheEntry {
  public int mode;
  public String key;
  public int cachedId;
  public boolean loaded;
  public Bitmap bitmap;

  public CacheEntry() {
    mode = 0;
    key = null;
    cachedId = -1;
    loaded = false;
  }
}
