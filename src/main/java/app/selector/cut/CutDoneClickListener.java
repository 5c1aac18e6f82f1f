/*
 * Handles the cut view's done button: it tells the cut listener the preview stopped, then resets
 * the view.
 */
package app.selector.cut;

import android.view.View;

import org.ixvoro.mutimediaselector.cut.VI_VideoCutView;

public class CutDoneClickListener implements View.OnClickListener {

    public final VI_VideoCutView view;

    public CutDoneClickListener(VI_VideoCutView videoCutView) {
        view = videoCutView;
    }

    @Override
    public void onClick(View v) {
        if (VI_VideoCutView.getCutClickListener(view) != null) {
            VI_VideoCutView.getCutClickListener(view).onPreviewStop();
        }
        // The reset runs even when no listener is registered.
        view.reset();
    }
}
