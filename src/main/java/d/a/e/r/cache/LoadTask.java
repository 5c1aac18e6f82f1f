package d.a.e.r.cache;

import android.graphics.Bitmap;
import android.os.Message;

/**
 * A task to load bitmap.
 * 
 */
public class LoadTask implements Runnable {

    /**
     * Runs on a loader pool thread; the result goes back through callback to the thread that
     * created that handler.
     */
    public final ImageLoader loader;
    public final ImageRequest request;
    public final ImageLoader.ResultHandler callback;

    public LoadTask(ImageLoader loader, ImageRequest request, ImageLoader.ResultHandler callback) {
        this.loader = loader;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // The request is in the loader's inFlight from its submission until the loader handles
            // the message sent here.
            // Clamps a copy of the shared target width: below 90 becomes 90, and above 200 is cut
            // to 80% until it is at most 200, so 300 becomes 192 in every task.
            int targetWidth = ImageLoader.getTargetWidth(loader);
            if (targetWidth < 90) {
                targetWidth = 90;
            }
            while (targetWidth > 200) {
                targetWidth = (int) (targetWidth * 0.80);
            }
            Bitmap bitmap = request.getItem().loadThumbnail(request.getContext(), targetWidth);
            // Keyed by the item's file path, the key loadBitmap checks first; a null file path
            // leaves the bitmap uncached.
            ImageLoader.cacheBitmap(loader, request.getItem().getFilePath(), bitmap);
            Message msg = callback.obtainMessage();
            // May be null when no thumbnail was produced; the listener still receives it.
            msg.obj = bitmap;
            callback.sendMessage(msg);
        } catch (final Exception ex) {
            // On failure the listener receives null, and the request leaves pendingQueue.
            ex.printStackTrace();
            Message msg = callback.obtainMessage();
            msg.obj = null;
            callback.sendMessage(msg);
        }
    }
}
