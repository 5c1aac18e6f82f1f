package app.valtatro.listener;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ShareActivity;

public class ShareScanListener2 implements MediaScannerConnection.OnScanCompletedListener {
    public final ShareActivity activity;
    public final String path;

    public ShareScanListener2(ShareActivity shareActivity, String str) {
        this.activity = shareActivity;
        this.path = str;
    }

    public void onScanCompleted(String str, Uri uri) {
        // A null uri means the scan found nothing, so nothing is shared. The path from
        // construction is used, not str.
        if (uri != null) {
            ShareActivity.accessShareToPackage(this.activity, this.path, uri);
        }
    }
}
