/*
 * Confirm button for the share dialog. While a conversion runs, it only stops the convert service.
 * Otherwise it finishes with result 2007, where isSaved is the inverse of deleteOnDestroy. The
 * dialog is dismissed in both cases.
 */
package app.valtatro.listener;

import android.content.Intent;
import android.view.View;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ShareActivity;

public class ShareConfirmListener implements View.OnClickListener {
    public final ShareActivity activity;
    public final ShareDialog dialog;

    public ShareConfirmListener(ShareActivity shareActivity, ShareDialog shareDialog) {
        this.activity = shareActivity;
        this.dialog = shareDialog;
    }

    public void onClick(View view) {
        if (ShareActivity.isConverting(this.activity)) {
            ShareActivity.accessStopConvertService(this.activity);
        } else {
            Intent intent = new Intent();
            // When deleteOnDestroy is true, the caller is told the output was not kept. For
            // example, deleteOnDestroy true gives isSaved false.
            if (this.activity.deleteOnDestroy) {
                intent.putExtra("isSaved", false);
            } else {
                intent.putExtra("isSaved", true);
            }
            this.activity.setResult(2007, intent);
            this.activity.finish();
        }
        this.dialog.dismissAllowingStateLoss();
    }
}
