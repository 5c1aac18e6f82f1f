/*
 * Logs pause point 3 and pauses the control unconditionally; it differs from PauseLogStartTask
 * only in the logged number.
 */
package app.slideshow.playback;

import android.util.Log;

import org.ixvoro.videoeditor.control.PlayControl;

/**
 * 在暂停点 3 输出日志并暂停的任务。
 */
public class PauseLogEndTask implements Runnable {
	public final PlayControl control;

	public PauseLogEndTask(PlayControl control) {
		this.control = control;
	}

	@Override
	public void run() {
		Log.i("SlideShow", "-------ImagePlayThreadRunnable------pause------3");
		control.pause();
	}
}
