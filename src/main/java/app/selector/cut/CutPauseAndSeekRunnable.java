/*
 * Pauses the cut view's video and parks it at the selection end, reaching the view through the
 * ProgressUpdater that owns this runnable.
 */
package app.selector.cut;

import org.ixvoro.mutimediaselector.cut.VI_VideoCutView;

public class CutPauseAndSeekRunnable implements Runnable {

    public final VI_VideoCutView.ProgressUpdater owner;

    public CutPauseAndSeekRunnable(VI_VideoCutView.ProgressUpdater progressUpdater) {
        owner = progressUpdater;
    }

    @Override
    public void run() {
        // Any exception from the video view is swallowed without a trace.
        try {
            VI_VideoCutView.getVideoView(owner.owner).pause();
            VI_VideoCutView.getVideoView(owner.owner).seekTo(VI_VideoCutView.getSelectionEnd(owner.owner));
        } catch (Exception e) {
        }
    }
}
