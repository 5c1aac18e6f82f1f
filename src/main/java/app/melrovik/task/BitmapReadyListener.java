/*
 * Receives the image loaded from a multi-image transition resource. Only when the bitmap exists
 * and is not recycled does it post a MelroVikRefresher to the flow's UI handler, so the refresh
 * runs there.
 */
package app.melrovik.task;

import android.graphics.Bitmap;

import app.image.cache.ImageRequest;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.utils.VideoImageRes;
import com.rensavo.muisc.videoeditor.video.effect.view.MelroVik;

/**
 * 当加载完动态资源的图片后，通知主线程刷新界面
 */
public class BitmapReadyListener implements ImageRequest.ImageLoadListener {
    public final MultiImageTask task;

    public BitmapReadyListener(MultiImageTask task) {
        this.task = task;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, VideoImageRes res, String path) {
        // 主线程刷新
        if (bitmap != null && !bitmap.isRecycled()) {
            // A null or recycled bitmap triggers no refresh at all.
            MelroVik.getUiHandler(task.holder.flow).post(new MelroVikRefresher(this));
        }
    }
}
