/*
 * Sends the reverse-status broadcast with state STATE_STOPPED, then marks the service failed and
 * stops it. The intent is created once with ACTION_NAME and then kept on the service, so extras
 * put on it for earlier broadcasts are still on it.
 */
package app.video.reverse;

import android.content.Intent;

import org.ixvoro.mediautils.video.ReverseService;

public class ReverseCancelledBroadcast implements Runnable {
    public final ReverseService service;

    public ReverseCancelledBroadcast(ReverseService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (this.service.broadcastIntent == null) {
            this.service.broadcastIntent = new Intent(ReverseService.ACTION_NAME);
        }
        if (this.service.broadcastIntent != null) {

            this.service.broadcastIntent.putExtra("state", ReverseService.STATE_STOPPED);
            this.service.sendBroadcast(this.service.broadcastIntent);
            this.service.failed = true;
            this.service.stopSelf();
        }
    }
}
