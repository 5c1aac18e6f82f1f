/*
 * Pauses playback, then reports the stopped state to the render listener if one is set. Because of
 * this order, the listener hears of the stop only after pause() has returned.
 */
package app.slideshow.playback;

import org.ixvoro.videoeditor.control.PlayControl;

/**
 * 停止并通知 UI 播放已停止
 */
public class PauseAndNotifyRunnable implements Runnable {
    public final PlayControl playControl;

    public PauseAndNotifyRunnable(PlayControl control) {
        this.playControl = control;
    }

    @Override
    public void run() {
        playControl.pause();
        if (playControl.renderListener != null) {
            playControl.renderListener.onPlayStateChanged(false);
        }
    }
}
