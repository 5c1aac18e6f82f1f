/*
 * Media scanner callback that shows the scanned video's thumbnail in the activity's previewImage
 * by loading its content URI with Glide.
 */
package app.valtatro.listener;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.bumptech.glide.Glide;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ShareActivity;

public class ShareThumbnailListener implements MediaScannerConnection.OnScanCompletedListener {
    public final ShareActivity activity;

    public ShareThumbnailListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        if (uri != null) {
            // Glide loads asynchronously, and because the request is tied to the activity's
            // lifecycle, it is dropped if the activity is destroyed first.
            Glide.with(activity).load(uri).into(activity.previewImage);
        }
    }

}
