package app.valtatro.listener;

import android.widget.SeekBar;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ShareActivity;

/**
 * Lets the user scrub the preview with the seek bar. trackingTouch is true only between the start
 * and stop of a touch, so progress set from code, such as ResetProgressRunnable's reset to 0,
 * never seeks the preview.
 */
public class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final ShareActivity activity;

    public ProgressSeekListener(ShareActivity shareActivity) {
        this.activity = shareActivity;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (this.activity.trackingTouch) {
            ShareActivity.accessSeekPreview(this.activity, progress);
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        this.activity.trackingTouch = true;
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        this.activity.trackingTouch = false;
    }
}
