/*
 * Media scanner callback that passes the content URI of a scanned file to
 * ShareActivity.accessOpenVideoUri so that the video can be opened.
 */
package app.valtatro.listener;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ShareActivity;

public class ShareScanListener implements MediaScannerConnection.OnScanCompletedListener {

    public final ShareActivity activity;

    public ShareScanListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // A null URI from the scan is ignored.
        if (uri != null) ShareActivity.accessOpenVideoUri(activity, uri);
    }

}
