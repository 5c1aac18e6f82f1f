/*
 * Receives the media scanner's completion callback. It posts a ProcModeRunnable to the activity's
 * delayHandler, so the follow-up work runs on that handler's thread rather than inside the scan
 * callback.
 */
package app.valtatro.listener;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ShareActivity;

public class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public final ShareActivity activity;

    public MediaScanListener(ShareActivity shareActivity) {
        this.activity = shareActivity;
    }

    public void onScanCompleted(String path, Uri uri) {
        this.activity.delayHandler.post(new ProcModeRunnable(this));
    }
}
