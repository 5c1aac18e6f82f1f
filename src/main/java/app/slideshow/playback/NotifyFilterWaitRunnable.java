/*
 * Runs on the main handler after a filter load and wakes every thread waiting on the control's
 * loadLock.
 */
package app.slideshow.playback;

import android.util.Log;

/**
 * 通知滤镜等待线程完成
 */
public class NotifyFilterWaitRunnable implements Runnable {
    public final FilterLoadCallback loadCallback;

    public NotifyFilterWaitRunnable(FilterLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void run() {
        // notifyAll needs the lock's monitor; calling it without holding it would throw
        // IllegalMonitorStateException.
        synchronized (loadCallback.loadTask.control.loadLock) {
            Log.e("SlideShow", "loadFilterResource waitForLoadFinish notifyAll !!!!!!! 2 ");
            loadCallback.loadTask.control.loadLock.notifyAll();
        }
    }
}
