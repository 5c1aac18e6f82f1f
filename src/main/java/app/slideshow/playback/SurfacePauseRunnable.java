package app.slideshow.playback;

import android.util.Log;

import org.ixvoro.videoeditor.control.PlayControl;

/**
 * Surface 帧回调中暂停播放
 */
public class SurfacePauseRunnable implements Runnable {
    public final PlayControl playControl;

    public SurfacePauseRunnable(PlayControl control) {
        this.playControl = control;
    }

    @Override
    public void run() {
        // Same as FrameAvailablePauseRunnable except for the log text, which tells the pause sites
        // apart.
        Log.i("SlideShow", "-------onSurfaceTextureFrameAvailable------pause------1");
        playControl.pause();
    }
}
