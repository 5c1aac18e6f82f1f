/*
 * Tells the render listener that playback is on, but only if a listener is set and the control is
 * still running when this executes. A stop between posting and running therefore sends nothing.
 */
package app.slideshow.playback;

import org.ixvoro.videoeditor.control.PlayControl;

/**
 * 通知 UI 正在播放
 */
public class NotifyPlayingRunnable implements Runnable {
    public final PlayControl playControl;

    public NotifyPlayingRunnable(PlayControl control) {
        this.playControl = control;
    }

    @Override
    public void run() {
        if (playControl.renderListener != null && PlayControl.isRunning(playControl)) {
            playControl.renderListener.onPlayStateChanged(true);
        }
    }
}
