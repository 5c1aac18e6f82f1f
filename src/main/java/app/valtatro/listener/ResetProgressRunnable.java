/*
 * Rewinds the preview after playback ends. It puts the seek bar at 0, deselects the play toggle
 * and seeks the preview to 0. The explicit seek is needed because setProgress alone does not seek.
 */
package app.valtatro.listener;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ShareActivity;

public class ResetProgressRunnable implements Runnable {
    public final PlaybackCompletionListener owner;

    public ResetProgressRunnable(PlaybackCompletionListener playbackCompletionListener) {
        this.owner = playbackCompletionListener;
    }

    public void run() {
        this.owner.activity.seekBar.setProgress(0);
        this.owner.activity.playToggle.setSelected(false);
        ShareActivity.accessSeekPreview(this.owner.activity, 0);
    }
}
