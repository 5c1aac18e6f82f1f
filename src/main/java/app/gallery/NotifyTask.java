/*
 * Delivers a GalleryLoader scan result to the loader's listener on the handler's thread, reading
 * the listener when it runs; a null listener drops the result.
 */
package app.gallery;

public class NotifyTask implements Runnable {
    public final GalleryLoader owner;
    public final MediaIndex result;

    public NotifyTask(GalleryLoader owner, MediaIndex result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        ScanResultListener listener = owner.listener;
        if (listener != null) {
            listener.onScanned(result);
        }
    }
}
