/*
 * Logs, then sends the reverse-status broadcast with state STATE_ERROR, marks the service failed
 * and stops it. The shared broadcast intent is created with ACTION_NAME only when missing, so it
 * still holds extras from earlier sends.
 */
package app.video.reverse;

import android.content.Intent;
import android.util.Log;

import org.ixvoro.mediautils.video.ReverseService;

public class ReverseSaveStoppedBroadcast implements Runnable {
    public final ReverseService service;

    public ReverseSaveStoppedBroadcast(ReverseService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (this.service.broadcastIntent == null) {
            this.service.broadcastIntent = new Intent(ReverseService.ACTION_NAME);
        }
        if (this.service.broadcastIntent != null) {
            Log.e("ReverseService", "Save video onProcStop !!!");

            this.service.broadcastIntent.putExtra("state", ReverseService.STATE_ERROR);
            this.service.sendBroadcast(this.service.broadcastIntent);
            this.service.failed = true;
            this.service.stopSelf();
        }
    }
}
