package app.thumbs;

import android.graphics.Bitmap;
import android.os.Message;

/**
 * Loads one thumbnail on a worker thread, caches it under the item's bucket, then posts the bitmap
 * to the request's handler.
 */
public class LoadTask implements Runnable {
    public final ThumbRequest request;
    public final ThumbnailCache.ResultHandler handler;
    public final ThumbnailCache owner;

    public LoadTask(ThumbnailCache owner, ThumbRequest request, ThumbnailCache.ResultHandler handler) {
        this.owner = owner;
        this.request = request;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            if (ThumbnailCache.getRunning(owner) != null) {
                ThumbnailCache.getRunning(owner).add(request);
            }
            // Keep the requested thumbnail size between 90 and 200, shrinking larger ones
            if (ThumbnailCache.getRequestSize(owner) < 90) {
                ThumbnailCache.setRequestSize(owner, 90);
            }
            if (ThumbnailCache.getRequestSize(owner) > 200) {
                // Larger sizes shrink once by a fifth, so 300 becomes 240, which is still above
                // 200.
                ThumbnailCache.setRequestSize(owner, (int) (ThumbnailCache.getRequestSize(owner) * 0.8));
            }
            Bitmap bitmap = this.request.
                    getItem()
                    .loadThumbnail(this.request.getContext(), ThumbnailCache.getRequestSize(owner));
            // Clearing the running entry lets a later dispatch start this request again.
            if (ThumbnailCache.getRunning(owner) != null) {
                synchronized (ThumbnailCache.getRunning(owner)) {
                    if (ThumbnailCache.getRunning(owner).contains(request)) {
                        ThumbnailCache.getRunning(owner).remove(request);
                    }
                }
            }
            ThumbnailCache.putBitmap(owner, this.request.getItem().getBucket(), bitmap);
            Message message = handler.obtainMessage();
            message.obj = bitmap;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure no message is sent, so this request's callback never fires.
            if (ThumbnailCache.getRunning(owner) != null) {
                synchronized (ThumbnailCache.getRunning(owner)) {
                    try {
                        if (ThumbnailCache.getRunning(owner).contains(request)) {
                            ThumbnailCache.getRunning(owner).remove(request);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }
}
