package app.slideshow.playback;

import android.util.Log;

import org.ixvoro.videoeditor.control.PlayControl;

/**
 * 转场线程暂停
 */
public class TransPauseRunnable implements Runnable {
    public final PlayControl playControl;

    public TransPauseRunnable(PlayControl control) {
        this.playControl = control;
    }

    @Override
    public void run() {
        // Same as TransThreadPauseRunnable except for the log text, which tells the pause sites
        // apart.
        Log.i("SlideShow", "-------TransThreadRunnable------pause------5");
        playControl.pause();
    }
}
