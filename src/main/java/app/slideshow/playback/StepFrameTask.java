/*
 * Runnable that calls PlayControl.stepFrame on the controller it was built with each time it runs;
 * it holds no other state.
 */
package app.slideshow.playback;

import org.ixvoro.videoeditor.control.PlayControl;

/**
 * Posts PlayControl.stepFrame. Same action as FrameStepTask.
 */
public class StepFrameTask implements Runnable {
    public final PlayControl control;

    public StepFrameTask(PlayControl control) {
        this.control = control;
    }

    @Override
    public void run() {
        PlayControl.stepFrame(control);
    }
}
