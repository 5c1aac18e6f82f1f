/*
 * When run, advances playback to the next video or image, but only while the control is still
 * running. A stop issued before the task runs makes it do nothing.
 */
package app.slideshow.playback;

import org.ixvoro.videoeditor.control.PlayControl;

/**
 * 播放中时切换到下一个视频或图片
 */
public class ResumeRunnable implements Runnable {
    public final PlayControl playControl;

    public ResumeRunnable(PlayControl control) {
        this.playControl = control;
    }

    @Override
    public void run() {
        if (PlayControl.isRunning(playControl)) {
            PlayControl.switchNextVideoOrImage(playControl);
        }
    }
}
