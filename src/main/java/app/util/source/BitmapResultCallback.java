/*
 * BitmapSource.loadAsync takes this callback to deliver a loaded bitmap.
 */
package app.util.source;

import android.graphics.Bitmap;

public interface BitmapResultCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
