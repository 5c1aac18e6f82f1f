/*
 * Retry button handler that either schedules the share decision or, for URI sources, puts the
 * video straight into MediaStore.
 */
package app.valtatro.listener;

import android.view.View;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ShareActivity;

public class ShareRetryClickListener implements View.OnClickListener {

    public final ShareActivity activity;

    public ShareRetryClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With a convert param and no conversion running, the choice is deferred onto delayHandler
        // through ShareStateRetryRunnable; otherwise a URI source is inserted at once, and if
        // neither holds the click does nothing.
        if (ShareActivity.getConvertParam(activity) != null && !ShareActivity.isConverting(activity)) {
            activity.delayHandler.post(new ShareStateRetryRunnable(this));
        } else if (ShareActivity.isFromUri(activity)) {
            ShareActivity.accessInsertVideoIntoMediaStore(activity);
        }
    }

}
