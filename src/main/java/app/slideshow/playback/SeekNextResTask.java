/*
 * While the control runs and its image play thread flag is set, seeks to the index after the
 * current one, passing -1 as the offset argument.
 */
package app.slideshow.playback;

import org.ixvoro.videoeditor.control.PlayControl;

/**
 * 跳到下一个索引的任务。
 */
public class SeekNextResTask implements Runnable {
    public final PlayControl control;

    public SeekNextResTask(PlayControl control) {
        this.control = control;
    }

    @Override
    public void run() {
        if (PlayControl.isRunning(control) && control.isImagePlayThreadRunning) {
            PlayControl.seekTo(control, PlayControl.getCurPlayIndex(control) + 1, -1);
        }
    }
}
