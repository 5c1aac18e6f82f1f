/*
 * Turns conversion progress messages into ShareActivity screen updates, with the progress value
 * carried in arg1. Any value above zero hides the loading overlay. Values up to 100 go to
 * updateProgress, and any value above 100 counts as completion. On completion it shows the save
 * result and a toast naming the shared folder and file. It then unregisters the activity's convert
 * receiver and stops ConvertService if the activity reports that service running.
 */
package app.valtatro.listener;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import app.bitmap.loader.ToastCompat;

import com.rensavo.muisc.videoeditor.video.effect.R;
import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ShareActivity;

import org.ixvoro.slideshow.save.ConvertService;

public class ConvertHandler extends Handler {

    public final ShareActivity activity;

    public ConvertHandler(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // While ShareActivity.isSaveStarted reports true, the whole message is ignored, so neither
        // the screen nor the cleanup below is touched.
        if (ShareActivity.isSaveStarted(activity)) return;
        boolean isCompleted = false;
        // An arg1 of 0 leaves the loading overlay up but still reaches updateProgress with 0.
        if (msg.arg1 > 0) {
            activity.hideLoading();
        }
        // For example, arg1 101 takes this completion branch, while arg1 100 is still treated as
        // progress.
        if (msg.arg1 > 100) {
            activity.showSaveResult();
            activity.findViewById(R.id.save_success_message)
                    .setVisibility(View.VISIBLE);

            // The file name is whatever follows the last '/', so ".../out/a.mp4" gives "a.mp4";
            // with no '/', lastIndexOf returns -1 and the whole path is kept.
            String strName = ShareActivity.getVideoPath(activity).substring(
                    ShareActivity.getVideoPath(activity).lastIndexOf('/') + 1);

            String strShow = "Share to : "
                    + activity.getResources().getString(R.string.videocuter_shared_folder_value) + "/\n" + strName;
            ToastCompat.showText(activity, strShow, Toast.LENGTH_LONG);
            isCompleted = true;

        } else {
            activity.updateProgress(msg.arg1);
        }

	        /* 保存完成，释放Receiver */
        if (isCompleted) {
            try {
                if (ShareActivity.getConvertReceiver(activity) != null) {
                    // The stored receiver is set to null right after unregistering, so a later
                    // completion message skips this step instead of unregistering twice; a failure
                    // here is caught so the service shutdown below still runs.
                    activity.unregisterReceiver(ShareActivity.getConvertReceiver(activity));
                    ShareActivity.setConvertReceiver(activity, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
	        /* 保存完成，释放保存进程*/
            if (ShareActivity.accessIsConvertServiceRunning(activity)) {
                try {
                    Intent convertServiceIntent = new Intent(activity.getApplicationContext(), ConvertService.class);
                    activity.stopService(convertServiceIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.handleMessage(msg);
    }

}
