/*
 * Runs on GalleryManager's handler thread and passes a scan result to the manager's listener as
 * read at that moment; with no listener set, the result is dropped.
 */
package app.gallery;

public class NotifyRunnable implements Runnable {
    public final LoadRunnable callback;
    public final MediaIndex result;

    public NotifyRunnable(LoadRunnable callback, MediaIndex result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        ScanResultListener listener = callback.manager.listener;
        if (listener != null) {
            listener.onScanned(result);
        }
    }
}
