package app.slideshow.playback;

import org.ixvoro.videoeditor.control.PlayControl;

/**
 * Posts PlayControl.stepFrame. Same action as FrameStepTask.
 */
public class SecondaryFrameStepTask implements Runnable {
    public final PlayControl control;

    public SecondaryFrameStepTask(PlayControl control) {
        this.control = control;
    }

    @Override
    public void run() {
        PlayControl.stepFrame(control);
    }
}
