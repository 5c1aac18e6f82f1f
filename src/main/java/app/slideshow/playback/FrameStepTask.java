/*
 * Runnable wrapper that calls PlayControl.stepFrame on the held control each time it runs, with no
 * checks of its own.
 */
package app.slideshow.playback;

import org.ixvoro.videoeditor.control.PlayControl;

/**
 * Posts PlayControl.stepFrame. Same action as StepFrameTask.
 */
public class FrameStepTask implements Runnable {
    public final PlayControl control;

    public FrameStepTask(PlayControl control) {
        this.control = control;
    }

    @Override
    public void run() {
        PlayControl.stepFrame(control);
    }
}
