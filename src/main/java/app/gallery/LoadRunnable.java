/*
 * Worker-side step of GalleryManager.loadAsync: scans with the manager's current source and
 * context, then posts the result as a NotifyRunnable to the manager's handler.
 */
package app.gallery;

public class LoadRunnable implements Runnable {
    public final GalleryManager manager;

    public LoadRunnable(GalleryManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        MediaIndex data = this.manager.source.scanMedia(this.manager.context);
        GalleryManager.getHandler(manager).post(new NotifyRunnable(this, data));
    }
}
