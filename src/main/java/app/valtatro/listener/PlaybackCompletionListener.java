package app.valtatro.listener;

import android.media.MediaPlayer;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ShareActivity;

/**
 * When preview playback completes, schedules a ResetProgressRunnable on the activity's
 * delayHandler 100 ms later. That runnable rewinds the seek bar, the play toggle and the preview.
 */
public class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final ShareActivity activity;

    public PlaybackCompletionListener(ShareActivity shareActivity) {
        this.activity = shareActivity;
    }

    public void onCompletion(MediaPlayer mp) {
        this.activity.delayHandler.postDelayed(new ResetProgressRunnable(this), 100);
    }
}
