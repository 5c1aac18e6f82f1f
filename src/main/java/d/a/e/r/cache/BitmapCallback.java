/*
 * Callback interface that hands a loaded bitmap back together with its image id.
 */
package d.a.e.r.cache;

import android.graphics.Bitmap;

/**
 * Bitmap load callback
 * 
 */
public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap, String imgId);
}
