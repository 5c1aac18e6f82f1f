/*
 * Click handler that forwards each click to ShareActivity's exit-dialog helper for the activity it
 * holds; the clicked view is not used.
 */
package app.valtatro.listener;

import android.view.View;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ShareActivity;

public class ExitDialogClickListener implements View.OnClickListener {
    public final ShareActivity activity;

    public ExitDialogClickListener(ShareActivity shareActivity) {
        this.activity = shareActivity;
    }

    /**
     * Leaves through ShareActivity's exit dialog rather than finishing directly.
     */
    public void onClick(View view) {
        ShareActivity.accessShowExitDialog(this.activity);
    }
}
