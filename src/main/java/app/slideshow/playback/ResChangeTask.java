/*
 * Switches to the next resource only when the wrapped lookups for the current and following index
 * give different objects.
 */
package app.slideshow.playback;

import org.ixvoro.videoeditor.control.PlayControl;
import org.ixvoro.videoeditor.resouce.InputRes;

/**
 * 当前资源与下一个资源不同时切换到下一资源的任务。
 */
public class ResChangeTask implements Runnable {
    public final PlayControl control;

    public ResChangeTask(PlayControl control) {
        this.control = control;
    }

    @Override
    public void run() {
        InputRes curRes = control.resManager.getResWrapped(PlayControl.getCurPlayIndex(control));
        InputRes nextRes = control.resManager.getResWrapped(PlayControl.getCurPlayIndex(control) + 1);

        // getResWrapped maps an index past the end to 0, so on the last entry the next lookup
        // returns the first; with a single entry both are the same object and nothing happens.
        if (curRes != null && nextRes != null && curRes != nextRes) {
            //切换到不同资源
            PlayControl.switchNextRes(control);
        }
    }
}
