package app.image.cache2;

import android.opengl.GLES20;

/**
 * Holds the GL textures made from cache entries; index i belongs to entry i, -1 where an entry
 * had no bitmap.
 */
public class CacheOwner {
    public int[] cachedIds = null;

    /**
     * Deletes every texture held and forgets the ids. Runs on the GL thread.
     */
    public void reset() {
        if (cachedIds != null) {
            for (int id : cachedIds) {
                if (id != -1) {
                    GLES20.glDeleteTextures(1, new int[]{id}, 0);
                }
            }
        }
        cachedIds = null;
    }
}
