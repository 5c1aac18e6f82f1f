package app.valtatro.listener;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ShareActivity;

public class ShareMediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

    public final ShareActivity.ShareVideoClickListener receiver;

    public ShareMediaScanListener(ShareActivity.ShareVideoClickListener receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Shares the scanned video once the scanner reports a uri; a null uri means nothing is
        // shared.
        if (uri != null) ShareActivity.callShareVideoUri(receiver.activity, uri);
    }

}
