/*
 * Runs on the cut view's handler after playback completes, returning the preview to its idle state
 * at the selection start.
 */
package app.selector.cut;

import android.view.View;
import android.widget.FrameLayout;

import org.ixvoro.mutimediaselector.cut.VI_VideoCutView;

public class CutPauseRunnable implements Runnable {

    public final CutPlaybackCompletionListener owner;

    public CutPauseRunnable(CutPlaybackCompletionListener completionListener) {
        owner = completionListener;
    }

    @Override
    public void run() {
        // Needs both a video view and a path; otherwise completion leaves the view untouched.
        if (VI_VideoCutView.getVideoView(owner.view) != null && owner.view.videoPath != null) {
            try {
                VI_VideoCutView.getPlayButton(owner.view).setVisibility(View.VISIBLE);
                if (owner.view.seekSplitView != null) {
                    // The cast assumes the split marker sits in a FrameLayout; a leftMargin of 0
                    // moves it back to the left edge.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) owner.view.seekSplitView.getLayoutParams();
                    params.leftMargin = 0;
                    owner.view.seekSplitView.setLayoutParams(params);
                }
                VI_VideoCutView.getVideoView(owner.view).pause();
                // Seeking to the selection start means the next play begins the range again.
                VI_VideoCutView.getVideoView(owner.view).seekTo(VI_VideoCutView.getSelectionStart(owner.view));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
