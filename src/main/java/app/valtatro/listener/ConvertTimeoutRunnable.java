/*
 * Acts as a watchdog run through the activity's delayHandler during conversion. While the convert
 * service is running, it reposts the activity's timeout runnable every 2000 ms. If the service has
 * stopped while the activity is still marked converting, it treats the conversion as failed. It
 * then clears the converting flag, shows a failure toast, deletes the file at the video path and
 * finishes with result code 2007 and isSaved false.
 */
package app.valtatro.listener;

import android.content.Intent;
import android.widget.Toast;

import app.bitmap.loader.ToastCompat;

import com.rensavo.muisc.videoeditor.video.effect.R;
import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ShareActivity;

import java.io.File;

public class ConvertTimeoutRunnable implements Runnable {

    public final ShareActivity activity;

    public ConvertTimeoutRunnable(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The loading overlay is hidden on every run, even when none of the checks below apply.
        activity.hideLoading();
        // Slide flow, cancellation or a finished conversion all end the watchdog here without
        // reposting it.
        if (!ShareActivity.isSlideFlow(activity) && !ShareActivity.isCancelled(activity) && ShareActivity.isConverting(activity)) {
            if (!ShareActivity.accessIsConvertServiceRunning(activity)) {
                ShareActivity.setConverting(activity, false);
                // procMode 0, 3 and 4 get the share_error tip, and any other mode gets
                // convert_failed_tip.
                if (ShareActivity.getConvertParam(activity).procMode != 0 && ShareActivity.getConvertParam(activity).procMode != 3
                        && ShareActivity.getConvertParam(activity).procMode != 4) {
                    ToastCompat.showText(activity, activity.getResources().getString(R.string.convert_failed_tip), Toast.LENGTH_LONG);
                } else {
                    ToastCompat.showText(activity, activity.getResources().getString(R.string.share_error), Toast.LENGTH_LONG);
                }
                // The file at the video path is removed because the conversion did not complete;
                // errors from the delete are swallowed.
                if (ShareActivity.getVideoPath(activity) != null) {
                    try {
                        File file = new File(ShareActivity.getVideoPath(activity));
                        if (file.exists()) file.delete();
                    } catch (Exception ignored) {}
                }
                Intent result = new Intent();
                result.putExtra("isSaved", false);
                activity.setResult(2007, result);
                activity.finish();
            } else {
                // Reposting the activity's own timeout runnable keeps the poll going every 2000 ms
                // for as long as the service runs.
                activity.delayHandler.postDelayed(ShareActivity.getTimeoutRunnable(activity), 2000);
            }
        }
    }

}
