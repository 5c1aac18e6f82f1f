/*
 * Seeks the cut view's video to a fixed position, printing rather than propagating any failure
 * such as a missing video view.
 */
package app.selector.cut;

import org.ixvoro.mutimediaselector.cut.VI_VideoCutView;

public class CutSeekRunnable implements Runnable {

    public final VI_VideoCutView view;
    public final int position;

    public CutSeekRunnable(VI_VideoCutView videoCutView, int seekPosition) {
        view = videoCutView;
        position = seekPosition;
    }

    @Override
    public void run() {
        try {
            VI_VideoCutView.getVideoView(view).seekTo(position);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
