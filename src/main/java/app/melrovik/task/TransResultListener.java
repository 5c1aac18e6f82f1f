/*
 * Callback for a transition bitmap load. A usable bitmap plays the transition when playTrans is
 * set, and both a finished load and an error then hide the listener's progress dialog. onStart
 * does nothing, so no dialog is shown from here.
 */
package app.melrovik.task;

import android.graphics.Bitmap;

import app.image.cache.TransBitmapLoader;

import com.rensavo.muisc.videoeditor.video.effect.view.MelroVik;

import org.ixvoro.videoeditor.trans.TransRes;

public class TransResultListener implements TransBitmapLoader.LoadListener {
    public final MelroVik flow;
    /**
     * Whether a loaded bitmap plays the transition. When it is false, a loaded bitmap only hides
     * the dialog.
     */
    public final boolean playTrans;

    public TransResultListener(MelroVik flow, boolean playTrans) {
        this.flow = flow;
        this.playTrans = playTrans;
    }

    @Override
    public void onLoaded(Bitmap bitmap, TransRes res) {
        if(bitmap != null && !bitmap.isRecycled()) {
            if(playTrans) {
                MelroVik.playTrans(flow);
            }
        }
        // This runs whether or not the bitmap was usable, so a null or recycled result still
        // closes the dialog.
        MelroVik.Callback listener = flow.listener;
        if(listener != null) {
            listener.hideProcessDialog();
        }
    }

    @Override
    public void onError() {
        MelroVik.Callback listener = flow.listener;
        if(listener != null) {
            listener.hideProcessDialog();
        }
    }

    @Override
    public void onStart() {

    }
}
