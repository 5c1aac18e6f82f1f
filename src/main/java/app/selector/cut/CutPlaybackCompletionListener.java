/*
 * On MediaPlayer completion, posts CutPauseRunnable to the cut view's handler, so resetting the
 * button, marker and position happens on that handler's thread.
 */
package app.selector.cut;

import android.media.MediaPlayer;

import org.ixvoro.mutimediaselector.cut.VI_VideoCutView;

public class CutPlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    public final VI_VideoCutView view;

    public CutPlaybackCompletionListener(VI_VideoCutView videoCutView) {
        view = videoCutView;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        view.handler.post(new CutPauseRunnable(this));
    }
}
