/*
 * Runs the share decision for a start click, choosing between the preview dialog and a MediaStore
 * insert according to the convert param's procMode.
 */
package app.valtatro.listener;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ShareActivity;

public class ShareStateRunnable implements Runnable {

    public final ShareStartClickListener owner;

    public ShareStateRunnable(ShareStartClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // procMode 1 or 2 opens the preview dialog and every other value inserts the video; this
        // relies on the non-null check ShareStartClickListener makes before posting.
        if (ShareActivity.getConvertParam(owner.activity).procMode == 1 || ShareActivity.getConvertParam(owner.activity).procMode == 2) {
            ShareActivity.accessShowPreviewDialog(owner.activity);
        } else {
            ShareActivity.accessInsertVideoIntoMediaStore(owner.activity);
        }
    }

}
