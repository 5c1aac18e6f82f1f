package app.valtatro.listener;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ShareActivity;

public class SharePackageScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public final ShareActivity activity;
    public final String packageName;

    public SharePackageScanListener(ShareActivity shareActivity, String packageName) {
        this.activity = shareActivity;
        this.packageName = packageName;
    }

    public void onScanCompleted(String path, Uri uri) {
        // A null uri means the scan found nothing, so nothing is shared. The package from
        // construction is the share target.
        if (uri != null) {
            ShareActivity.accessShareToPackage(this.activity, this.packageName, uri);
        }
    }
}
