/*
 * Click handler that closes ValtaTroActivity by calling finish() each time the view is tapped.
 */
package app.valtatro.listener;

import android.view.View;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ValtaTroActivity;

public class ValtaTroFinishClickListener implements View.OnClickListener {

    public final ValtaTroActivity activity;

    public ValtaTroFinishClickListener(ValtaTroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
