/*
 * Stores the chosen range on the media item, passes it to the cut listener's onConfirm, and resets
 * the view in every case.
 */
package app.selector.cut;

import android.view.View;

import org.ixvoro.mutimediaselector.cut.VI_VideoCutView;

public class CutSaveClickListener implements View.OnClickListener {

    public final VI_VideoCutView view;

    public CutSaveClickListener(VI_VideoCutView videoCutView) {
        view = videoCutView;
    }

    @Override
    public void onClick(View v) {
        if (VI_VideoCutView.getCutClickListener(view) != null && view.mediaInfo != null) {
            if (view.mediaItem != null) {
                // A selection spanning 0 to the full duration counts as uncut; with a 10000 ms
                // video, 0 to 10000 sets the flag false, while 2000 to 8000 stores true with 2000
                // and 8000.
                if (VI_VideoCutView.getSelectionStart(view) == 0 && VI_VideoCutView.getSelectionEnd(view) == view.mediaInfo.getDuration()) {
                    view.mediaItem.setCutRange(false, 0L, VI_VideoCutView.getScale(view));
                } else {
                    view.mediaItem.setCutRange(true, VI_VideoCutView.getSelectionStart(view), VI_VideoCutView.getSelectionEnd(view));
                }
            }
            VI_VideoCutView.getCutClickListener(view).onConfirm(view.mediaItem);
        }
        view.reset();
    }
}
