/*
 * Picks one of two toast hints to show when the view is tapped during sharing, based on where the
 * video came from and the conversion mode.
 */
package app.valtatro.listener;

import android.view.View;
import android.widget.Toast;

import app.bitmap.loader.ToastCompat;

import com.rensavo.muisc.videoeditor.video.effect.R;
import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ShareActivity;

public class ShareHintClickListener implements View.OnClickListener {

    public final ShareActivity activity;

    public ShareHintClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // have_been_share_tip is shown only when the video is not from a URI and procMode is not
        // 0, 3 or 4; for example, procMode 1 without a URI gets it, while procMode 4 or a URI
        // source gets wait_complete_save_tip. In the non-URI case the convert param must be
        // non-null.
        if (!ShareActivity.isFromUri(activity) && ShareActivity.getConvertParam(activity).procMode != 0
                && ShareActivity.getConvertParam(activity).procMode != 3 && ShareActivity.getConvertParam(activity).procMode != 4) {
            ToastCompat.showText(activity, activity.getResources().getString(R.string.have_been_share_tip), Toast.LENGTH_LONG);
            return;
        }
        ToastCompat.showText(activity, activity.getResources().getString(R.string.wait_complete_save_tip), Toast.LENGTH_LONG);
    }

}
