/*
 * Receives the end of a filter bitmap load and posts a NotifyFilterWaitRunnable to the main
 * handler, so loadLock waiters are woken from there. The bitmap itself is not used.
 */
package app.slideshow.playback;

import android.graphics.Bitmap;

import app.bitmap.loader.ImageRequest;
import org.ixvoro.videoeditor.control.PlayControl;
import org.ixvoro.videoeditor.resouce.InputRes;

/**
 * 滤镜加载回调接口实现
 */
public class FilterLoadCallback implements ImageRequest.LoadCallback {
    public final AsyncFilterLoadRunnable loadTask;

    public FilterLoadCallback(AsyncFilterLoadRunnable loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void onResult(Bitmap rgb, InputRes res, String filePath) {
        PlayControl.getMainHandler(loadTask.control).post(new NotifyFilterWaitRunnable(this));
    }
}
