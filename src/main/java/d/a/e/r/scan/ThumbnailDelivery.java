/*
 * Runnable posted to ThumbnailManager's handler that reports a thumbnail result to the task's
 * callback.
 */
package d.a.e.r.scan;

import android.graphics.Bitmap;

/**
 * bitmap delivery
 * 
 */
public class ThumbnailDelivery implements Runnable {
    public final Bitmap bitmap;
    public final ThumbnailTask task;

    public ThumbnailDelivery(ThumbnailTask task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (task.callback != null) {
            // A null bitmap counts as a failure, so a loader that returns null without throwing
            // still ends in onLoadFailed.
            if (bitmap == null) {
                task.callback.onLoadFailed(task.item);
            } else {
                task.callback.onThumbnailLoaded(task.item, bitmap);
            }
        }
    }
}
