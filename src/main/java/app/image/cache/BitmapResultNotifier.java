/*
 * Runnable posted to the loader's handler that passes a decoded transition bitmap, possibly null,
 * and its resource to the listener's onLoaded.
 */
package app.image.cache;

import android.graphics.Bitmap;

public class BitmapResultNotifier implements Runnable {
    public final Bitmap bitmap;
    public final BitmapDecodeTask task;

    public BitmapResultNotifier(BitmapDecodeTask task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // The listener is read when this runs, so one cleared after posting gets no callback.
        if (TransBitmapLoader.getListener(this.task.loader) != null) {
            TransBitmapLoader.getListener(this.task.loader).onLoaded(this.bitmap, TransBitmapLoader.getResource(this.task.loader));
        }
    }
}
