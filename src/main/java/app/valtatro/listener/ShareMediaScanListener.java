/*
 * Media scanner callback that hands the content URI of a scanned file to
 * ShareActivity.accessShareVideoUri so that the video can be shared.
 */
package app.valtatro.listener;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ShareActivity;

public class ShareMediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

    public final ShareActivity activity;

    public ShareMediaScanListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // When the scan yields no URI, nothing happens.
        if (uri != null) ShareActivity.accessShareVideoUri(activity, uri);
    }

}
