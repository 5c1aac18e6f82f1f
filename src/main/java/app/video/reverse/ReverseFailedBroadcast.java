/*
 * Sends the reverse-status broadcast with state STATE_CANCELED, sets failed and stops the service.
 * The intent is created lazily with ACTION_NAME and reused afterwards, so its extras carry over
 * between broadcasts.
 */
package app.video.reverse;

import android.content.Intent;

import org.ixvoro.mediautils.video.ReverseService;

public class ReverseFailedBroadcast implements Runnable {
    public final ReverseService service;

    public ReverseFailedBroadcast(ReverseService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (this.service.broadcastIntent == null) {
            this.service.broadcastIntent = new Intent(ReverseService.ACTION_NAME);
        }
        if (this.service.broadcastIntent != null) {

            this.service.broadcastIntent.putExtra("state", ReverseService.STATE_CANCELED);
            this.service.sendBroadcast(this.service.broadcastIntent);
            this.service.failed = true;
            this.service.stopSelf();
        }
    }
}
