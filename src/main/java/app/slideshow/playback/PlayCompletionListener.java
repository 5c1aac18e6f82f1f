/*
 * Handles the end of a MediaPlayer clip. While the control is running it pauses the player, clears
 * videoPlaying and removes the pending video refresh task from the main handler. In normal play
 * mode with a resource manager, it then moves to the next item or plays the current item's
 * transition. In single-resource mode it rewinds to the cut start and reports playback stopped.
 */
package app.slideshow.playback;

import android.media.MediaPlayer;
import android.util.Log;

import org.ixvoro.videoeditor.control.PlayControl;
import org.ixvoro.videoeditor.resouce.InputRes;

/**
 * MediaPlayer 播放完成时切换到转场或下一个资源
 */
public class PlayCompletionListener implements MediaPlayer.OnCompletionListener {
    public final PlayControl playControl;

    public PlayCompletionListener(PlayControl control) {
        this.playControl = control;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.e("SlideShow", "~~~~~~~mMediaPlayer.setOnCompletionListener~~~~~!!!");
        // Only completion while running is handled; stopped playback is ignored.
        if (PlayControl.isRunning(playControl)) {
            try {
                if (mp != null) {
                    // Both Exception and Throwable are caught, so a player in a bad state cannot
                    // stop the switching below.
                    mp.pause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable error) {
                error.printStackTrace();
            }
            playControl.videoPlaying = false;
            // Removing VideoPlayRunnable stops refresh ticks for the finished clip.
            PlayControl.getMainHandler(playControl).removeCallbacks(PlayControl.getVideoPlayRunnable(playControl));
            if (PlayControl.isRunning(playControl) && PlayControl.getPlayMode(playControl) == PlayControl.PlayMode.Play_Normal) {
                SlideResourceManager resManager = playControl.resManager;
                // Without a resource manager this branch falls through to the single-resource
                // check below instead of returning.
                if (resManager != null) {
                    InputRes res = resManager.getResByIndex(PlayControl.getCurPlayIndex(playControl));
                    // With no resource, no transition, or a transition whose index equals this
                    // fixed value, playback goes straight to the next item. Otherwise the
                    // transition plays.
                    if (res == null || res.getTransRes() == null
                            || res.getTransRes().getIndex() == 2131624068) {
                        Log.i("SlideShow", "---------OnCompletionListener-switchNextVideoOrImage---------curPlayIndex:" + PlayControl.getCurPlayIndex(playControl));
                        PlayControl.switchNextVideoOrImage(playControl);
                    } else {
                        Log.i("SlideShow", "---------OnCompletionListener-switchPlayTrans---------");
                        PlayControl.switchPlayTrans(playControl);
                    }
                    // Returning here skips the single-resource handling, which applies only when
                    // no normal-mode switch happened.
                    return;
                }
            }
            // The player is only rewound to videoCutStartMs, not restarted, and the listener is
            // told playback stopped.
            if (PlayControl.getPlayMode(playControl) == PlayControl.PlayMode.Play_One_Res && PlayControl.getMediaPlayer(playControl) != null) {
                try {
                    Log.i("SlideShow", "---------mVideoPlayRunnable-pause---------1");
                    PlayControl.getMediaPlayer(playControl).seekTo(playControl.videoCutStartMs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (playControl.renderListener != null) {
                    playControl.renderListener.onPlayStateChanged(false);
                }
            }
        }
    }
}
