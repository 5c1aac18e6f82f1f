/*
 * Starts a prepared MediaPlayer according to the play control's state. It first marks the player
 * ready, then takes one of three paths. With autoStart it seeks to the cut start and plays. In
 * normal play mode it hands off to startVideoAt. In any other mode it seeks and starts the player
 * directly.
 */
package app.slideshow.playback;

import android.media.MediaPlayer;
import android.util.Log;

import org.ixvoro.videoeditor.control.PlayControl;

/**
 * MediaPlayer 准备完成后按播放模式开始播放
 */
public class MediaPreparedListener implements MediaPlayer.OnPreparedListener {
    public final PlayControl control;
    /**
     * Requested start position in milliseconds; -1 means the control's videoCutStartMs is used
     * instead.
     */
    public final int startAtMs;

    public MediaPreparedListener(PlayControl control, int startAtMs) {
        this.control = control;
        this.startAtMs = startAtMs;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.i("SlideShow", "-----------------mMediaPlayer onPrepared--------------------:" + startAtMs);
        // The ready flag is set before any branch, so it stays true even if starting fails below.
        PlayControl.setPlayerReady(control, true);
        int startAt = startAtMs;
        if (startAtMs == -1) {
            startAt = control.videoCutStartMs;
        }
        // The autoStart path always seeks to videoCutStartMs and ignores startAtMs.
        if (control.autoStart) {
            try {
                Log.i("SlideShow", "-----mMediaPlayer onPrepared------start------mVideoCutStartMs:" + control.videoCutStartMs);
                PlayControl.getMediaPlayer(control).seekTo(control.videoCutStartMs);
                PlayControl.getMediaPlayer(control).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (PlayControl.getPlayMode(control) == PlayControl.PlayMode.Play_Normal) {
            Log.i("SlideShow", "-----------------mMediaPlayer onPrepared-------startAtMs-------------:" + startAt);

            PlayControl.startVideoAt(control, startAt);
        } else {
            // Start positions under 90 ms are raised to 90. For example, startAtMs -1 with a cut
            // start of 0 gives startAt 0, which seeks to 90, while 1500 seeks to 1500.
            if (startAt < 90) {
                PlayControl.getMediaPlayer(control).seekTo(90);
                Log.i("SlideShow", "-----------------mMediaPlayer onPrepared-------startAtMs-------------:" + 90);
            } else {
                Log.i("SlideShow", "-----------------mMediaPlayer onPrepared-------startAtMs-------------:" + startAt);
                PlayControl.getMediaPlayer(control).seekTo(startAt);
            }
            try {
                PlayControl.getMediaPlayer(control).start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
}
