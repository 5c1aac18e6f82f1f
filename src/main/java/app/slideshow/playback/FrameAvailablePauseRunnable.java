/*
 * Pauses playback when run. The log tag "2" is what separates this pause site from the otherwise
 * identical SurfacePauseRunnable.
 */
package app.slideshow.playback;

import android.util.Log;

import org.ixvoro.videoeditor.control.PlayControl;

/**
 * Surface 帧回调中暂停播放
 */
public class FrameAvailablePauseRunnable implements Runnable {
    public final PlayControl playControl;

    public FrameAvailablePauseRunnable(PlayControl control) {
        this.playControl = control;
    }

    @Override
    public void run() {
        Log.i("SlideShow", "-------onSurfaceTextureFrameAvailable------pause------2");
        playControl.pause();
    }
}
