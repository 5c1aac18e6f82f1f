/*
 * Loads the bitmap for one input resource through the resource manager. A LoadImageCallback then
 * posts NotifyLoadFinishRunnable, which wakes threads waiting on loadLock.
 */
package app.slideshow.playback;

import android.util.Log;

import org.ixvoro.videoeditor.control.PlayControl;
import org.ixvoro.videoeditor.resouce.InputRes;

/**
 * 同步加载滤镜资源
 */
public class SyncLoadFilterRunnable implements Runnable {
    public final PlayControl control;
    public final InputRes res;

    public SyncLoadFilterRunnable(PlayControl control, InputRes res) {
        this.control = control;
        this.res = res;
    }

    @Override
    public void run() {
        Log.i("SlideShow", "loadFilterResource SyncLoadFilterResource thread id:" + android.os.Process.myTid());
        // Only logging depends on kind: 0 logs the source path, 1 logs the image path, and any
        // other value logs the background color.
        if (res.kind == 0) {
            Log.e("SlideShow", "loadFilterResource path:" + res.sourcePath);
        } else if (res.kind == 1) {
            Log.e("SlideShow", "loadFilterResource imgRes:" + res.getImagePath());
        } else {
            Log.e("SlideShow", "loadFilterResource color imgRes:" + res.bgColor);
        }

        SlideResourceManager resManager = control.resManager;
        // If the resource manager is gone, no load callback will come, so waiters on loadLock are
        // woken here at once.
        if (resManager == null) {
            synchronized (control.loadLock) {
                Log.i("SlideShow", "loadFilterResource waitForLoadFinish notifyAll !!!!!!! 111");
                control.loadLock.notifyAll();
            }
            return;
        }
        // The loader gets the negation of syncLoading as its last argument and a LoadImageCallback
        // that leads to the notification.
        resManager.loadResBitmap(control.context, res, new LoadImageCallback(this), !control.syncLoading);
    }
}
