/*
 * Reports playback stopped to the listener whatever the running state; the field is read once so
 * the null check and the call share one reference.
 */
package app.slideshow.playback;

import org.ixvoro.videoeditor.control.PlayControl;

/**
 * 通知播放状态变化的任务（设为 false）。
 */
public class PlayStoppedNotifyTask implements Runnable {
    public final PlayControl control;

    public PlayStoppedNotifyTask(PlayControl control) {
        this.control = control;
    }

    @Override
    public void run() {
        PlayControl.PlaybackListener listener = control.listener;
        if (listener != null) {
            listener.onPlayStateChanged(false);
        }
    }
}
