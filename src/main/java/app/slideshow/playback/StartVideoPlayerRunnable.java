/*
 * Seeks the control's media player to the clip's cut start and starts it. The control is paused
 * instead when there is no player, when the player has reported an error, or when starting throws.
 */
package app.slideshow.playback;

import android.util.Log;

import org.ixvoro.videoeditor.control.PlayControl;

/**
 * 启动视频播放器
 */
public class StartVideoPlayerRunnable implements Runnable {
    public final PlayControl playControl;

    public StartVideoPlayerRunnable(PlayControl control) {
        this.playControl = control;
    }

    @Override
    public void run() {
        Log.i("SlideShow", "startVideoPlayer -------- start mMediaPlayer！");
        if (PlayControl.getMediaPlayer(playControl) != null && !playControl.playerError) {
            try {
                // Cut starts below 100 ms are seeked to 100. So a cut start of 0 or 40 plays from
                // 100, while 2500 plays from 2500.
                if (playControl.videoCutStartMs < 100) {
                    PlayControl.getMediaPlayer(playControl).seekTo(100);
                } else {
                    PlayControl.getMediaPlayer(playControl).seekTo(playControl.videoCutStartMs);
                }
                PlayControl.getMediaPlayer(playControl).start();
                Log.i("SlideShow", "startVideoPlayer -------- mMediaPlayer start！");
            } catch (Exception e) {
                // Any failure during seek or start falls back to pause(), the same outcome as
                // having no usable player.
                e.printStackTrace();
                Log.i("SlideShow", "-------startVideoPlayer------pause------1");
                playControl.pause();
            }
        } else {
            Log.i("SlideShow", "startVideoPlayer -------- mMediaPlayer pause！");
            playControl.pause();
        }
    }
}
