/*
 * Runs 50 ms after PlayStartTask found playback still active, then marks the flow started and runs
 * a new PlaybackLoop thread without checking again.
 */
package app.melrovik.task;

import com.rensavo.muisc.videoeditor.video.effect.view.MelroVik;

public class DelayedStartTask implements Runnable {
    public final PlayStartTask owner;

    public DelayedStartTask(PlayStartTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        MelroVik.setStarted(owner.flow, true);
        new Thread(owner.flow.new PlaybackLoop()).start();
    }
}
