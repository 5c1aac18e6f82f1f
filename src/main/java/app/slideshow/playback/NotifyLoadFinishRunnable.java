/*
 * Wakes all threads waiting on the control's loadLock once an image load from
 * SyncLoadFilterRunnable has finished. It reaches the control through the callback and loader
 * chain.
 */
package app.slideshow.playback;

import android.util.Log;

/**
 * 通知图片加载完成
 */
public class NotifyLoadFinishRunnable implements Runnable {
    public final LoadImageCallback loadCallback;

    public NotifyLoadFinishRunnable(LoadImageCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void run() {
        // The monitor must be held for notifyAll to be allowed.
        synchronized (loadCallback.syncLoader.control.loadLock) {
            Log.i("SlideShow", "loadFilterResource waitForLoadFinish notifyAll !!!!!!!");
            loadCallback.syncLoader.control.loadLock.notifyAll();
        }
    }
}
