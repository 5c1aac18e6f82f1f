/*
 * Pauses the control when its media player is missing or not playing.
 */
package app.slideshow.playback;

import android.util.Log;

import org.ixvoro.videoeditor.control.PlayControl;

/**
 * 如果播放器未在播放则暂停
 */
public class PauseIfStoppedRunnable implements Runnable {
    public final PlayControl playControl;

    public PauseIfStoppedRunnable(PlayControl control) {
        this.playControl = control;
    }

    @Override
    public void run() {
        boolean playing = false;
        // A missing player and an exception from isPlaying() both count as not playing. Any
        // failure to query the player therefore ends in pause() rather than leaving playback as it
        // was.
        if (PlayControl.getMediaPlayer(playControl) != null) {
            try {
                playing = PlayControl.getMediaPlayer(playControl).isPlaying();
            } catch (Exception e) {
                playing = false;
            }
        }
        if (!playing) {
            Log.i("SlideShow", "-------TransThreadRunnable------pause------7");
            playControl.pause();
        }
    }
}
