/*
 * Handles taps on the play button by posting a CutTogglePlayRunnable to the cut view's handler
 * instead of toggling inside the click callback.
 */
package app.selector.cut;

import android.view.View;

import org.ixvoro.mutimediaselector.cut.VI_VideoCutView;

public class CutPlayClickListener implements View.OnClickListener {

    public final VI_VideoCutView view;

    public CutPlayClickListener(VI_VideoCutView videoCutView) {
        view = videoCutView;
    }

    @Override
    public void onClick(View v) {
        view.handler.post(new CutTogglePlayRunnable(this));
    }
}
