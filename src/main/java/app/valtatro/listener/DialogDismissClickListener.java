/*
 * Closes a plain Dialog on click by calling dismiss. Unlike the ShareDialog listeners, this
 * targets a framework Dialog rather than a DialogFragment.
 */
package app.valtatro.listener;

import android.app.Dialog;
import android.view.View;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ShareActivity;

public class DialogDismissClickListener implements View.OnClickListener {
    public final ShareActivity activity;
    public final Dialog dialog;

    public DialogDismissClickListener(ShareActivity shareActivity, Dialog dialog) {
        this.activity = shareActivity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
