/*
 * Ends an image load started by SyncLoadFilterRunnable: logs the outcome, then posts
 * NotifyLoadFinishRunnable to the main handler to wake threads waiting on loadLock.
 */
package app.slideshow.playback;

import android.graphics.Bitmap;
import android.util.Log;

import app.bitmap.loader.ImageRequest;
import org.ixvoro.videoeditor.control.PlayControl;
import org.ixvoro.videoeditor.resouce.InputRes;

/**
 * 图片加载回调接口实现
 */
public class LoadImageCallback implements ImageRequest.LoadCallback {
    public final SyncLoadFilterRunnable syncLoader;

    public LoadImageCallback(SyncLoadFilterRunnable syncLoader) {
        this.syncLoader = syncLoader;
    }

    @Override
    public void onResult(Bitmap rgb, InputRes res, String filePath) {
        // 通知图片加载完成
        Log.i("SlideShow", "mInputOperator loadImage finish ！！!");
        // The path is logged only for a usable bitmap, but the wake-up below is posted whether
        // loading succeeded or not, so a failed load still releases the waiters.
        if (rgb != null && !rgb.isRecycled() && filePath != null) {
            Log.i("SlideShow", "ImageLoader load finish ！！！:" + filePath);
        }
        PlayControl.getMainHandler(syncLoader.control).post(new NotifyLoadFinishRunnable(this));
    }
}
