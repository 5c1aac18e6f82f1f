/*
 * Same check as NotifyListenerStopTask: reports playback stopped, skipping the call when no
 * listener is set or the control is not running.
 */
package app.slideshow.playback;

import org.ixvoro.videoeditor.control.PlayControl;

/**
 * 通知监听器播放状态为 false 的任务。
 */
public class NotifyPlayingStopTask implements Runnable {
	public final PlayControl control;

	public NotifyPlayingStopTask(PlayControl control) {
		this.control = control;
	}

	@Override
	public void run() {
		if (control.listener != null && PlayControl.isRunning(control)) {
			control.listener.onPlayStateChanged(false);
		}
	}
}
