/*
 * Updates the elapsed-time label and the progress bar of ValtaTroActivity to a given playback
 * position in milliseconds.
 */
package app.valtatro.listener;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ValtaTroActivity;

public class ValtaTroProgressRunnable implements Runnable {

    public final ValtaTroActivity activity;
    public final int position;

    public ValtaTroProgressRunnable(ValtaTroActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        // For example, position 65000 gives "01:05"; minutes are not wrapped, so 3600000 gives
        // "60:00".
        ValtaTroActivity.getTitleText(activity).setText(String.format("%02d:%02d", position / 1000 / 60, position / 1000 % 60));
        ValtaTroActivity.getProgressBar(activity).setProgress(position);
    }

}
