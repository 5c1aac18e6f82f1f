/*
 * Confirms a save. On click it sets result code 2007 with isSaved true, finishes the activity,
 * then dismisses the dialog.
 */
package app.valtatro.listener;

import android.content.Intent;
import android.view.View;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ShareActivity;

public class SaveConfirmClickListener implements View.OnClickListener {
    public final ShareActivity activity;
    public final ShareDialog dialog;

    public SaveConfirmClickListener(ShareActivity shareActivity, ShareDialog shareDialog) {
        this.activity = shareActivity;
        this.dialog = shareDialog;
    }

    public void onClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("isSaved", true);
        this.activity.setResult(2007, intent);
        this.activity.finish();
        this.dialog.dismissAllowingStateLoss();
    }
}
