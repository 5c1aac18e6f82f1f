package app.melrovik.task;

import android.graphics.Bitmap;

import app.image.cache.TransBitmapLoader;

import com.rensavo.muisc.videoeditor.video.effect.view.MelroVik;

import org.ixvoro.videoeditor.trans.TransRes;

public class TransResultListener implements TransBitmapLoader.LoadListener {
    public final MelroVik flow;
    /**
     * Success gates playback. When it is false, a loaded bitmap only hides the dialog.
     */
    public final boolean success;

    public TransResultListener(MelroVik flow, boolean success) {
        this.flow = flow;
        this.success = success;
    }

    @Override
    public void onLoaded(Bitmap bitmap, TransRes res) {
        if(bitmap != null && !bitmap.isRecycled()) {
            if(success) {
                MelroVik.playTrans(flow);
            }
        }
        MelroVik.Callback listener = flow.listener;
        if(listener != null) {
            listener.hideProcessDialog();
        }
    }

    @Override
    public void onError() {
        // Every outcome hides the dialog. onStart shows nothing.
        MelroVik.Callback listener = flow.listener;
        if(listener != null) {
            listener.hideProcessDialog();
        }
    }

    @Override
    public void onStart() {

    }
}
