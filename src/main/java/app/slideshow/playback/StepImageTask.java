/*
 * Runnable that calls PlayControl.stepImage on the controller it was built with each time it runs;
 * it holds no other state.
 */
package app.slideshow.playback;

import org.ixvoro.videoeditor.control.PlayControl;

/**
 * Posts PlayControl.stepImage. Same action as ImageStepTask.
 */
public class StepImageTask implements Runnable {
    public final PlayControl control;

    public StepImageTask(PlayControl control) {
        this.control = control;
    }
    @Override
    public void run() {
        PlayControl.stepImage(control);
    }
}
