/*
 * Sends the reverse-status broadcast with state STATE_SAVING, then sets the service's failed flag
 * and stops it. The intent is lazily created with ACTION_NAME and stored on the service for reuse,
 * keeping any earlier extras.
 */
package app.video.reverse;

import android.content.Intent;

import org.ixvoro.mediautils.video.ReverseService;

public class ReverseNotSupportedBroadcast implements Runnable {
    public final ReverseService service;

    public ReverseNotSupportedBroadcast(ReverseService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (this.service.broadcastIntent == null) {
            this.service.broadcastIntent = new Intent(ReverseService.ACTION_NAME);
        }
        if (this.service.broadcastIntent != null) {

            this.service.broadcastIntent.putExtra("state", ReverseService.STATE_SAVING);
            this.service.sendBroadcast(this.service.broadcastIntent);
            this.service.failed = true;
            this.service.stopSelf();
        }
    }
}
