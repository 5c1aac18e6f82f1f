/*
 * Runnable that moves the control to its next resource through PlayControl.switchNextRes, with no
 * running-state check.
 */
package app.slideshow.playback;

import org.ixvoro.videoeditor.control.PlayControl;

public class PlayNextTask implements Runnable {
    public final PlayControl control;

    public PlayNextTask(PlayControl control) {
        this.control = control;
    }

    @Override
    public void run() {
        PlayControl.switchNextRes(control);
    }
}
