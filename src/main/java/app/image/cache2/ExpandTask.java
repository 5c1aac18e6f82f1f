/*
 * Appends textures for a list of CacheEntry bitmaps to owner.cachedIds, growing the array by the
 * list size after copying the old ids. Each new slot gets the id from TextureUtils.loadTexture, or
 * -1 when its bitmap is null or recycled. Every entry's bitmap reference is dropped afterwards.
 */
package app.image.cache2;

import app.gl.util.TextureUtils;

import java.util.List;

public class ExpandTask implements Runnable {
  public final CacheOwner owner;
  public final List bitmaps;
  public final boolean recycle;

  public ExpandTask(CacheOwner owner, List bitmaps, boolean recycle) {
    this.owner = owner;
    this.bitmaps = bitmaps;
    this.recycle = recycle;
  }

  @Override public void run() {
    if (bitmaps == null || bitmaps.size() <= 0) {
      return;
    }
    int count = owner.cachedIds.length;
    int[] old = new int[count + bitmaps.size()];
    for (int i = 0; i < count; i++) {
      old[i] = owner.cachedIds[i];
    }
    owner.cachedIds = old;
    // new entries go after the existing ones
    for (int i = 0; i < bitmaps.size(); i++) {
      CacheEntry e = (CacheEntry) bitmaps.get(i);
      owner.cachedIds[count + i] = -1;
      if (e.bitmap == null || e.bitmap.isRecycled()) {
        e.bitmap = null;
        continue;
      }
      owner.cachedIds[count + i] = TextureUtils.loadTexture(e.bitmap, -1, recycle);
      e.cachedId = owner.cachedIds[count + i];

      e.bitmap = null;
    }
  }
}
