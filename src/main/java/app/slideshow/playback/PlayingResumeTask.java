/*
 * Moves to the next resource only while the control is running; its body matches
 * ResumeIfPlayingTask.
 */
package app.slideshow.playback;

import org.ixvoro.videoeditor.control.PlayControl;

/**
 * 控制器运行中时切换到下一资源的任务。
 */
public class PlayingResumeTask implements Runnable {
    public final PlayControl control;

    public PlayingResumeTask(PlayControl control) {
        this.control = control;
    }

    @Override
    public void run() {
        if (PlayControl.isRunning(control)) {
            PlayControl.switchNextRes(control);
        }
    }
}
