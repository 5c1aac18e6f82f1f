/*
 * Records any MediaPlayer error in the control's playerError flag, which StartVideoPlayerRunnable
 * checks before starting.
 */
package app.slideshow.playback;

import android.media.MediaPlayer;

import org.ixvoro.videoeditor.control.PlayControl;

/**
 * MediaPlayer 出错时记录错误状态
 */
public class PlayErrorListener implements MediaPlayer.OnErrorListener {
    public final PlayControl playControl;

    public PlayErrorListener(PlayControl control) {
        this.playControl = control;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        playControl.playerError = true;
        // Returning false tells MediaPlayer the error was not handled, so it goes on to call the
        // completion listener.
        return false;
    }
}
