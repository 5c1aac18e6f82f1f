/*
 * While the control is running, chooses between playing the current resource's transition and
 * skipping straight to the next resource. Unlike ImageAdvanceTask, it does not check the image
 * play thread flag. It also needs an actual transition, not just a current resource.
 */
package app.slideshow.playback;

import android.util.Log;

import org.ixvoro.videoeditor.control.PlayControl;
import org.ixvoro.videoeditor.resouce.InputRes;

/**
 * 根据当前资源是否有 Transition 切换到 Transition 或下一资源的任务。
 */
public class ImageTransitionTask implements Runnable {
	public final PlayControl control;

	public ImageTransitionTask(PlayControl control) {
		this.control = control;
	}

	@Override
	public void run() {
		if (PlayControl.isRunning(control)) {
			InputRes curRes = control.resManager.getResByIndex(PlayControl.getCurPlayIndex(control));
			// 检查是否有 Transition
			if (curRes != null && curRes.getTransRes() != null  && curRes.getTransRes().getIndex() != 2131624068) {
				// A transition whose index equals 2131624068 is treated as no transition, as
				// getResEndTime also does.
				Log.i("SlideShow", "-------ImagePlayThreadRunnable---------switch trans res");
				// 有 Transition，切换到 Transition
				PlayControl.switchTransRes(control);
			} else {
				Log.i("SlideShow", "-------ImagePlayThreadRunnable---------switch next res");

				// 没有 Transition，直接切换到下一资源
				PlayControl.switchNextRes(control);
			}
		}
	}
}
