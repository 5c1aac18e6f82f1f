/*
 * Image-load callback that posts a RefreshViewTask only for a non-null, non-recycled bitmap, and
 * hides the listener's progress dialog on every result.
 */
package app.melrovik.task;

import android.graphics.Bitmap;

import app.image.cache.ImageRequest;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.utils.VideoImageRes;
import com.rensavo.muisc.videoeditor.video.effect.view.MelroVik;

/**
 * 图片加载完毕回调，刷新视图并隐藏进度框
 */
public class RefreshListener implements ImageRequest.ImageLoadListener {
    public final MelroVik flow;

    public RefreshListener(MelroVik flow) {
        this.flow = flow;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, VideoImageRes res, String path) {
        if (bitmap != null && !bitmap.isRecycled()) {
            MelroVik.getUiHandler(flow).post(new RefreshViewTask(this));
        }
        // This runs even when the load failed, so a failed load still closes the dialog.
        MelroVik.Callback listener = flow.listener;
        if (listener != null) {
            listener.hideProcessDialog();
        }
    }
}
