package app.valtatro.listener;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ShareActivity;

public class ToggleSelectionRunnable implements Runnable {
    public final ToggleClickListener owner;

    public ToggleSelectionRunnable(ToggleClickListener toggleClickListener) {
        this.owner = toggleClickListener;
    }

    /**
     * The play toggle's selected state means playing. Each run flips it and calls the matching
     * pause or play accessor.
     */
    public void run() {
        if (this.owner.activity.playToggle.isSelected()) {
            this.owner.activity.playToggle.setSelected(false);
            ShareActivity.accessPausePreview(this.owner.activity);
        } else {
            this.owner.activity.playToggle.setSelected(true);
            ShareActivity.accessPlayPreview(this.owner.activity);
            // Starting play also schedules a ProgressTicker after 100 ms. Pausing posts
            // nothing.
            this.owner.activity.delayHandler.postDelayed(this.owner.activity.new ProgressTicker(), 100);
        }
    }
}
