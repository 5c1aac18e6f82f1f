/*
 * Runnable wrapper that calls PlayControl.stepImage on the held control whenever it runs, adding
 * no checks of its own.
 */
package app.slideshow.playback;

import org.ixvoro.videoeditor.control.PlayControl;

/**
 * Posts PlayControl.stepImage. Same action as StepImageTask.
 */
public class ImageStepTask implements Runnable {
    public final PlayControl control;

    public ImageStepTask(PlayControl control) {
        this.control = control;
    }

    @Override
    public void run() {
        PlayControl.stepImage(control);
    }
}
