package app.thumbs;

import android.graphics.Bitmap;
import android.os.Message;

/**
 * Loads one thumbnail on a worker thread, caches it under the item's file path, then posts the
 * bitmap to the request's handler.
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
            // The request stays in the owner's running list from its submission until the owner
            // handles the message sent here.
            // Keep a copy of the requested thumbnail size between 90 and 200, shrinking larger
            // ones by a fifth until they fit, so 300 becomes 192
            int size = ThumbnailCache.getRequestSize(owner);
            if (size < 90) {
                size = 90;
            }
            while (size > 200) {
                size = (int) (size * 0.8);
            }
            Bitmap bitmap = this.request.
                    getItem()
                    .loadThumbnail(this.request.getContext(), size);
            ThumbnailCache.putBitmap(owner, this.request.getItem().getFilePath(), bitmap);
            Message message = handler.obtainMessage();
            message.obj = bitmap;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the callback receives null, and the request leaves the queue.
            Message message = handler.obtainMessage();
            message.obj = null;
            handler.sendMessage(message);
        }
    }
}
