/*
 * On click, finishes the holder's activity with a result, whatever the conversion state. It then
 * dismisses the dialog, and dismissAllowingStateLoss keeps that dismiss legal after the activity
 * has begun finishing.
 */
package app.valtatro.listener;

import android.view.View;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ShareActivity;

public class HolderShareDismissListener implements View.OnClickListener {
    public final ShareSaveClickListener holder;
    public final ShareDialog dialog;

    public HolderShareDismissListener(ShareSaveClickListener shareSaveClickListener, ShareDialog shareDialog) {
        this.holder = shareSaveClickListener;
        this.dialog = shareDialog;
    }

    public void onClick(View view) {
        ShareActivity.accessFinishWithResult(this.holder.activity);
        this.dialog.dismissAllowingStateLoss();
    }
}
