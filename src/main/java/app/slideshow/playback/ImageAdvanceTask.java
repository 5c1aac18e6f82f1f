/*
 * Advances playback one step, acting only while the control is running and its image play thread
 * flag is set.
 */
package app.slideshow.playback;

import org.ixvoro.videoeditor.control.PlayControl;
import org.ixvoro.videoeditor.resouce.InputRes;

/**
 * 当前资源存在时切换到 Transition，否则切换到下一资源的任务。
 */
public class ImageAdvanceTask implements Runnable {
	public final PlayControl control;

	public ImageAdvanceTask(PlayControl control) {
		this.control = control;
	}

	@Override
	public void run() {
		if (PlayControl.isRunning(control) && control.isImagePlayThreadRunning) {
			InputRes curRes = control.resManager.getResByIndex(PlayControl.getCurPlayIndex(control));
			// getResByIndex gives null for an out-of-range index or a null list, so moving past
			// the last entry takes the switchNextRes branch.
			if (curRes != null) {
				PlayControl.switchTransRes(control);
			} else {
				PlayControl.switchNextRes(control);
			}
		}
	}
}
