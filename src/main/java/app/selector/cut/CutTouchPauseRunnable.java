/*
 * Pauses the cut video through pauseVideo when a touch starts on the seek strip, posted by
 * CutTouchListener on ACTION_DOWN; without a video view or path it does nothing.
 */
package app.selector.cut;

import org.ixvoro.mutimediaselector.cut.VI_VideoCutView;

public class CutTouchPauseRunnable implements Runnable {

    public final CutTouchListener owner;

    public CutTouchPauseRunnable(CutTouchListener cutTouchListener) {
        owner = cutTouchListener;
    }

    @Override
    public void run() {
        if (VI_VideoCutView.getVideoView(owner.view) != null && owner.view.videoPath != null) {
            try {
                VI_VideoCutView.pauseVideo(owner.view);
            } catch (Exception x) {
                x.printStackTrace();
            }
        }
    }
}
