/*
 * Dismisses the given ShareDialog on click with dismissAllowingStateLoss, so the dismiss does not
 * fail when it happens after the host's state was saved.
 */
package app.valtatro.listener;

import android.view.View;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ShareActivity;

public class DismissClickListener implements View.OnClickListener {
    public final ShareActivity activity;
    public final ShareDialog dialog;

    public DismissClickListener(ShareActivity shareActivity, ShareDialog shareDialog) {
        this.activity = shareActivity;
        this.dialog = shareDialog;
    }

    public void onClick(View view) {
        this.dialog.dismissAllowingStateLoss();
    }
}
