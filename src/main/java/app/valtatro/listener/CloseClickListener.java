/*
 * Closes the given ShareDialog when its view is clicked, using dismissAllowingStateLoss so the
 * dismiss is still allowed after the activity's state has been saved.
 */
package app.valtatro.listener;

import android.view.View;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ShareActivity;

public class CloseClickListener implements View.OnClickListener {
    public final ShareActivity activity;
    public final ShareDialog dialog;

    public CloseClickListener(ShareActivity shareActivity, ShareDialog shareDialog) {
        this.activity = shareActivity;
        this.dialog = shareDialog;
    }

    public void onClick(View view) {
        this.dialog.dismissAllowingStateLoss();
    }
}
