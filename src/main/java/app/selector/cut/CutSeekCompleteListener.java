/*
 * On each finished MediaPlayer seek, clears the cut view's seekPending flag and posts
 * CutSeekDoneRunnable to its handler.
 */
package app.selector.cut;

import android.media.MediaPlayer;

public class CutSeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {

    public final CutPreparedListener owner;

    public CutSeekCompleteListener(CutPreparedListener cutPreparedListener) {
        owner = cutPreparedListener;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        owner.view.seekPending = false;
        // Without a handler the flag is still cleared but no follow-up runs.
        if (owner.view.handler != null) {
            owner.view.handler.post(new CutSeekDoneRunnable(this));
        }
    }
}
