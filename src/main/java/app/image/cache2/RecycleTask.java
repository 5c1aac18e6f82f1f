/*
 * Rebuilds the owner's textures: calls owner.reset(), then fills a new cachedIds with one slot per
 * CacheEntry, -1 for a null or recycled bitmap. With recycle set, each uploaded bitmap is recycled
 * here after loadTexture. A null or empty list leaves the state reset() left.
 */
package app.image.cache2;

import app.gl.util.TextureUtils;

import java.util.List;

public class RecycleTask implements Runnable {
  public final CacheOwner owner;
  public final List bitmaps;
  public final boolean recycle;

  public RecycleTask(CacheOwner owner, List bitmaps, boolean recycle) {
    this.owner = owner;
    this.bitmaps = bitmaps;
    this.recycle = recycle;
  }

  @Override public void run() {
    owner.reset();
    if (bitmaps == null || bitmaps.size() <= 0) {
      return;
    }
    owner.cachedIds = new int[bitmaps.size()];
    for (int i = 0; i < bitmaps.size(); i++) {
      CacheEntry e = (CacheEntry) bitmaps.get(i);
      owner.cachedIds[i] = -1;
      if (e.bitmap == null || e.bitmap.isRecycled()) {
        e.bitmap = null;
        continue;
      }
      owner.cachedIds[i] = TextureUtils.loadTexture(e.bitmap, -1, recycle);
      e.cachedId = owner.cachedIds[i];
      if (recycle) {
        e.bitmap.recycle();
      }
      e.bitmap = null;
    }
  }
}
