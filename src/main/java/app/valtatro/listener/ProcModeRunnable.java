/*
 * Runs on the activity's delayHandler after a media scan completes. It reads procMode from the
 * convert parameters only when getConvertParam returns non-null.
 */
package app.valtatro.listener;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ShareActivity;

public class ProcModeRunnable implements Runnable {
    public final MediaScanListener owner;

    public ProcModeRunnable(MediaScanListener mediaScanListener) {
        this.owner = mediaScanListener;
    }

    public void run() {
        if (ShareActivity.getConvertParam(this.owner.activity) != null) {
            int i = ShareActivity.getConvertParam(this.owner.activity).procMode;
        }
    }
}
