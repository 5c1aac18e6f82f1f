/*
 * Toggles the cut view's preview on its handler: a playing video is paused and the play button
 * shown; otherwise playback starts, refreshProgress is called and the button hides.
 */
package app.selector.cut;

import android.view.View;

import org.ixvoro.mutimediaselector.cut.VI_VideoCutView;

public class CutTogglePlayRunnable implements Runnable {

    public final CutPlayClickListener owner;

    public CutTogglePlayRunnable(CutPlayClickListener cutPlayClickListener) {
        owner = cutPlayClickListener;
    }

    @Override
    public void run() {
        // Without a video view or path the tap does nothing.
        if (VI_VideoCutView.getVideoView(owner.view) != null && owner.view.videoPath != null) {
            try {
                if (VI_VideoCutView.getVideoView(owner.view).isPlaying()) {
                    VI_VideoCutView.getVideoView(owner.view).pause();
                    VI_VideoCutView.getPlayButton(owner.view).setVisibility(View.VISIBLE);
                } else {
                    int currentPosition = VI_VideoCutView.getVideoView(owner.view).getCurrentPosition();
                    // A position at or past the selection end, or less than 100 ms before it,
                    // restarts from the selection start; with an end of 5000, a position of 4950
                    // restarts but 4800 resumes.
                    if (currentPosition >= VI_VideoCutView.getSelectionEnd(owner.view) || VI_VideoCutView.getSelectionEnd(owner.view) - currentPosition < 100) {
                        VI_VideoCutView.getVideoView(owner.view).seekTo(VI_VideoCutView.getSelectionStart(owner.view));
                    }
                    VI_VideoCutView.getVideoView(owner.view).start();
                    VI_VideoCutView.refreshProgress(owner.view);
                    VI_VideoCutView.getPlayButton(owner.view).setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
