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
            if (ImageLoader.getInFlight(loader) != null) {
                ImageLoader.getInFlight(loader).add(request);
            }

            // Clamps the shared target width: below 90 becomes 90, and above 200 is cut to 80%.
            // The result is stored on the loader, so 300 becomes 240 here and 192 in the next
            // task.
            if (ImageLoader.getTargetWidth(loader) < 90) {
                ImageLoader.setTargetWidth(loader, 90);
            }
            if (ImageLoader.getTargetWidth(loader) > 200) {
                ImageLoader.setTargetWidth(loader, (int) (ImageLoader.getTargetWidth(loader) * 0.80));
            }
            Bitmap bitmap = request.getItem().loadThumbnail(request.getContext(), ImageLoader.getTargetWidth(loader));
            if (ImageLoader.getInFlight(loader) != null) {
                ImageLoader.getInFlight(loader).remove(request);
            }
            // Keyed by the item's bucket value, the key loadBitmap checks first; a null bucket
            // leaves the bitmap uncached.
            ImageLoader.cacheBitmap(loader, request.getItem().getBucket(), bitmap);
            Message msg = callback.obtainMessage();
            // May be null when no thumbnail was produced; the listener still receives it.
            msg.obj = bitmap;
            callback.sendMessage(msg);
        } catch (final Exception ex) {
            // On failure no message is sent, so the listener is never called and the request stays
            // in pendingQueue.
            ex.printStackTrace();
            if (ImageLoader.getInFlight(loader) != null) {
                ImageLoader.getInFlight(loader).remove(request);
            }
        }
    }
}
