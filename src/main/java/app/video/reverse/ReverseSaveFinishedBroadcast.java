/*
 * Logs, then sends the reverse-status broadcast with state STATE_FINISH, sets the service's failed
 * flag to true and stops the service. The broadcast intent is created with ACTION_NAME on first
 * use and reused, so extras from earlier broadcasts remain on it.
 */
package app.video.reverse;

import android.content.Intent;
import android.util.Log;

import org.ixvoro.mediautils.video.ReverseService;

/**
 * 完成
 */
public class ReverseSaveFinishedBroadcast implements Runnable {
    public final ReverseService service;

    public ReverseSaveFinishedBroadcast(ReverseService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (this.service.broadcastIntent == null) {
            this.service.broadcastIntent = new Intent(ReverseService.ACTION_NAME);
        }
        if (this.service.broadcastIntent != null) {
            Log.e("ReverseService", "Save video onProcFinish !!!");

            this.service.broadcastIntent.putExtra("state", ReverseService.STATE_FINISH);
            this.service.sendBroadcast(this.service.broadcastIntent);
            this.service.failed = true;
            this.service.stopSelf();


        }
    }
}
