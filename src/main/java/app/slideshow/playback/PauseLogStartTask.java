/*
 * Logs pause point 1 and pauses the control unconditionally; it differs from PauseLogEndTask only
 * in the logged number.
 */
package app.slideshow.playback;

import android.util.Log;

import org.ixvoro.videoeditor.control.PlayControl;

/**
 * 在暂停点 1 输出日志并暂停的任务。
 */
public class PauseLogStartTask implements Runnable {
	public final PlayControl control;

	public PauseLogStartTask(PlayControl control) {
		this.control = control;
	}

	@Override
	public void run() {
		Log.i("SlideShow", "-------ImagePlayThreadRunnable------pause------1");
		control.pause();
	}
}
