/*
 * Runnable that calls PlayControl.advanceTransition on the held control each time it runs, with no
 * state checks.
 */
package app.slideshow.playback;

import org.ixvoro.videoeditor.control.PlayControl;

public class TransitionAdvanceTask implements Runnable {
    public final PlayControl control;

    public TransitionAdvanceTask(PlayControl control) {
        this.control = control;
    }

    @Override
    public void run() {
        PlayControl.advanceTransition(control);
    }
}
