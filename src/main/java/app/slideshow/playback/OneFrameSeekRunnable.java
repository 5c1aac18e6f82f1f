/*
 * Applies the control's last requested seek position in one-frame play mode, but only while a seek
 * is still flagged as pending.
 */
package app.slideshow.playback;

import android.util.Log;

import org.ixvoro.videoeditor.control.PlayControl;

/**
 * 单帧模式下执行挂起的 seek
 */
public class OneFrameSeekRunnable implements Runnable {
    public final PlayControl playControl;

    public OneFrameSeekRunnable(PlayControl control) {
        this.playControl = control;
    }

    @Override
    public void run() {
        Log.i("SlideShow", "isRunning:" + PlayControl.isRunning(playControl) + " playMode:" + PlayControl.getPlayMode(playControl)
                + " isSeekingToMs:" + PlayControl.isSeekingToMs(playControl) + " lastSeekToMs:" + PlayControl.getLastSeekToMs(playControl));
        // All four conditions must hold, and a last seek position of -100 or lower counts as no
        // request. The pending flag is cleared before seekTo, so a later run finds nothing to do
        // unless it is set again. For example, lastSeekToMs 2000 seeks to 2000.
        if (PlayControl.isRunning(playControl) && PlayControl.getPlayMode(playControl) == PlayControl.PlayMode.Play_One_Frame
                && PlayControl.isSeekingToMs(playControl) && PlayControl.getLastSeekToMs(playControl) > -100) {
            PlayControl.setSeekingToMs(playControl, false);
            playControl.seekTo(PlayControl.getLastSeekToMs(playControl));
        }
    }
}
