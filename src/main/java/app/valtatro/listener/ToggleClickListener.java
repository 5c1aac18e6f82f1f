/*
 * Toggles preview playback on click. The toggle work is posted to the activity's delayHandler, so
 * it runs on that handler's thread after the click returns.
 */
package app.valtatro.listener;

import android.view.View;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ShareActivity;

public class ToggleClickListener implements View.OnClickListener {
    public final ShareActivity activity;

    public ToggleClickListener(ShareActivity shareActivity) {
        this.activity = shareActivity;
    }

    public void onClick(View view) {
        this.activity.delayHandler.post(new ToggleSelectionRunnable(this));
    }
}
