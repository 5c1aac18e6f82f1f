/*
 * Keeps a MediaPlayer playing in a loop by starting it again from its own completion callback.
 */
package app.valtatro.listener;

import android.media.MediaPlayer;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ValtaTroPreview;

/**
 * Loops playback.
 */
public class LoopCompletionListener implements MediaPlayer.OnCompletionListener {

    public final ValtaTroPreview preview;

    public LoopCompletionListener(ValtaTroPreview preview) {
        this.preview = preview;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Calling start() on a player that has completed plays it again from the beginning.
        mp.start();
    }

}
