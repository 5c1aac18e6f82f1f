/*
 * Confirm action for a dialog opened through a ShareSaveClickListener. While a conversion is
 * running, it stops the convert service. Otherwise it finishes the holder's activity with a
 * result. In both cases it then dismisses the dialog.
 */
package app.valtatro.listener;

import android.view.View;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ShareActivity;

public class HolderConfirmListener implements View.OnClickListener {
    public final ShareSaveClickListener holder;
    public final ShareDialog dialog;

    public HolderConfirmListener(ShareSaveClickListener shareSaveClickListener, ShareDialog shareDialog) {
        this.holder = shareSaveClickListener;
        this.dialog = shareDialog;
    }

    public void onClick(View view) {
        if (ShareActivity.isConverting(this.holder.activity)) {
            ShareActivity.accessStopConvertService(this.holder.activity);
        } else {
            ShareActivity.accessFinishWithResult(this.holder.activity);
        }
        this.dialog.dismissAllowingStateLoss();
    }
}
