/*
 * Listener for a slide image load: onStart shows the callback's progress dialog, and both
 * onComplete and onError hide it. On completion with a usable first bitmap, the mode chooses what
 * is posted to the UI handler. Mode 10 starts playback and 12 stops it; mode 1 refreshes when a
 * second usable bitmap exists; modes 4 and 5 load the multi-image transition file.
 */
package app.melrovik.task;

import android.graphics.Bitmap;

import app.image.cache.SlideImageLoader;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.utils.VideoImageRes;
import com.rensavo.muisc.videoeditor.video.effect.view.MelroVik;

import java.util.List;

/**
 * 加载回调
 */
public class ProcessCallback implements SlideImageLoader.LoadListener {
    public final MelroVik flow;
    public final int mode;

    public ProcessCallback(MelroVik flow, int mode) {
        this.flow = flow;
        this.mode = mode;
    }

    @Override
    public void onStart() {
        // 显示进度框
        MelroVik.Callback listener = flow.listener;
        if (listener != null) {
            listener.showProcessDialog();
        }
    }

    @Override
    public void onComplete(List<Bitmap> bitmaps, List<VideoImageRes> images) {
        boolean show = true;
        if (bitmaps != null && bitmaps.size() > 0) {
            Bitmap thumb = bitmaps.get(0); // 首帧用于显示的图片
            if (thumb != null && !thumb.isRecycled()) {
                if (mode == 10) {
                    MelroVik.getUiHandler(flow).post(new ProcessStartTask(this));
                } else if (mode == 12) {
                    MelroVik.getUiHandler(flow).post(new ProcessStopTask(this));
                } else if ((mode == 1 || mode == 4) && bitmaps.size() >= 2) {
                    Bitmap back = bitmaps.get(1);
                    if (back != null && !back.isRecycled()) {
                        if (mode == 1) {
                            MelroVik.getUiHandler(flow).post(new ProcessRefreshTask(this));
                        }
                    } else {
                        show = false;
                    }
                }
                // This reads as (show && mode == 4) || mode == 5. Mode 4 with fewer than two
                // bitmaps keeps show true and still posts.
                if (show && mode == 4 || mode == 5) {
                    // 加载动态资源中的图片
                    MelroVik.getUiHandler(flow).post(new MultiImageTask(this));
                }
            }
        }
        // 隐藏进度框
        MelroVik.Callback listener = flow.listener;
        if (listener != null) {
            listener.hideProcessDialog();
        }
    }

    @Override
    public void onError() {
        // 隐藏进度框
        MelroVik.Callback listener = flow.listener;
        if (listener != null) {
            listener.hideProcessDialog();
        }
    }
}
