/*
 * Wraps ShareActivity.hideLoading in a Runnable so it can be posted to a handler and run on that
 * handler's thread.
 */
package app.valtatro.listener;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ShareActivity;

public class HideLoadingRunnable implements Runnable {
    public final ShareActivity activity;

    public HideLoadingRunnable(ShareActivity shareActivity) {
        this.activity = shareActivity;
    }

    public void run() {
        this.activity.hideLoading();
    }
}
