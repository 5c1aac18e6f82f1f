package app.valtatro.listener;

import android.content.DialogInterface;
import android.media.MediaPlayer;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ShareActivity;

/**
 * When the dialog is dismissed, stops and frees the activity's shared MediaPlayer. It pauses the
 * player first if it is playing, then releases it and clears the field so later code sees no
 * player.
 */
public class PlayerReleaseListener implements DialogInterface.OnDismissListener {
    public final ShareActivity activity;

    public PlayerReleaseListener(ShareActivity shareActivity) {
        this.activity = shareActivity;
    }

    public void onDismiss(DialogInterface dialogInterface) {
        MediaPlayer mediaPlayer = this.activity.mediaPlayer;
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    this.activity.mediaPlayer.pause();
                }
                this.activity.mediaPlayer.release();
                // This line is skipped if pause or release throws. In that case the field keeps
                // the old player and the exception is only printed.
                this.activity.mediaPlayer = null;
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }
}
