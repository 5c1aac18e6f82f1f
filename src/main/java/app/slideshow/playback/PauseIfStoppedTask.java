/*
 * Pauses the control unless the control's media player says it is playing.
 */
package app.slideshow.playback;

import android.util.Log;

import org.ixvoro.videoeditor.control.PlayControl;

/**
 * 如果播放器未在播放，则暂停的任务。
 */
public class PauseIfStoppedTask implements Runnable {
	public final PlayControl control;

	public PauseIfStoppedTask(PlayControl control) {
		this.control = control;
	}

	@Override
	public void run() {
		boolean isPlaying = false;
		if (PlayControl.getMediaPlayer(control) != null) {
			try {
				isPlaying = PlayControl.getMediaPlayer(control).isPlaying();
			} catch (Exception e) {
				isPlaying = false;
			}
		}
		if (!isPlaying) {
			Log.i("SlideShow", "-------ImagePlayThreadRunnable------pause------2");
			control.pause();
		}
	}
}
