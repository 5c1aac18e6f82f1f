/*
 * Moves the control to its next resource only while PlayControl.isRunning holds; otherwise running
 * it has no effect.
 */
package app.slideshow.playback;

import org.ixvoro.videoeditor.control.PlayControl;

/**
 * 如果控制器仍在运行，则切换到下一资源的任务。
 */
public class ResumeIfPlayingTask implements Runnable {
    public final PlayControl control;

    public ResumeIfPlayingTask(PlayControl control) {
        this.control = control;
    }

    @Override
    public void run() {
        if (PlayControl.isRunning(control)) {
            PlayControl.switchNextRes(control);
        }
    }
}
