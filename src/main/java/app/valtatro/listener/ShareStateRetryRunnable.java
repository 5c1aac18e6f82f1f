/*
 * Runs the share decision for a retry click, choosing between the preview dialog and a MediaStore
 * insert according to the convert param's procMode.
 */
package app.valtatro.listener;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ShareActivity;

public class ShareStateRetryRunnable implements Runnable {

    public final ShareRetryClickListener owner;

    public ShareStateRetryRunnable(ShareRetryClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // procMode 1 or 2 opens the preview dialog, and any other mode, 0, 3 and 4 included,
        // inserts the video; the convert param was checked for null before this runnable was
        // posted.
        if (ShareActivity.getConvertParam(owner.activity).procMode == 1 || ShareActivity.getConvertParam(owner.activity).procMode == 2) {
            ShareActivity.accessShowPreviewDialog(owner.activity);
        } else {
            ShareActivity.accessInsertVideoIntoMediaStore(owner.activity);
        }
    }

}
