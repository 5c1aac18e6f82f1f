/*
 * Loads a filter bitmap through the play control's resource manager. Completion flows through
 * FilterLoadCallback and then NotifyFilterWaitRunnable, which wakes the threads waiting on the
 * control's loadLock.
 */
package app.slideshow.playback;

import android.util.Log;

import org.ixvoro.videoeditor.control.PlayControl;

/**
 * 异步加载滤镜
 */
public class AsyncFilterLoadRunnable implements Runnable {
    public final PlayControl control;
    public final String filterPath;
    public final boolean fromAsset;

    public AsyncFilterLoadRunnable(PlayControl control, String filterPath, boolean fromAsset) {
        this.control = control;
        this.filterPath = filterPath;
        this.fromAsset = fromAsset;
    }

    @Override
    public void run() {
        SlideResourceManager resManager = control.resManager;
        // With no resource manager nothing will load, so no callback would wake the loadLock
        // waiters; they are woken here at once instead.
        if (resManager == null) {
            synchronized (control.loadLock) {
                Log.e("SlideShow", "SyncLoadFilterResource waitForLoadFinish notifyAll !!!!!!! 3 ");
                control.loadLock.notifyAll();
            }
            return;
        }
        // The last argument is the negation of syncLoading. The FilterLoadCallback passed here is
        // what later leads to the loadLock notification.
        resManager.loadPathBitmap(control.context, filterPath, fromAsset, new FilterLoadCallback(this), !control.syncLoading);
    }
}
