package app.valtatro.listener;

import android.widget.SeekBar;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ShareActivity;

public class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final ShareActivity activity;

    public ProgressSeekListener(ShareActivity shareActivity) {
        this.activity = shareActivity;
    }

    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // Seeks only while a touch is in progress. Calls to setProgress made from code then do not
        // seek.
        if (this.activity.unusedFlag) {
            ShareActivity.accessSeekPreview(this.activity, i);
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        this.activity.unusedFlag = true;
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        this.activity.unusedFlag = false;
    }
}
