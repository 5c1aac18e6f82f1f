/*
 * Play/pause button handler that keeps the ValtaTroActivity whose playback the click switches.
 */
package app.valtatro.listener;

import android.view.View;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ValtaTroActivity;

/**
 * Each click toggles playback through ValtaTroActivity.togglePlayback.
 */
public class ValtaTroStartClickListener implements View.OnClickListener {

    public final ValtaTroActivity activity;

    public ValtaTroStartClickListener(ValtaTroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ValtaTroActivity.togglePlayback(activity);
    }

}
