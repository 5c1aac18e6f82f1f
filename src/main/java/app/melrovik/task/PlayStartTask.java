/*
 * Marks the flow started and runs a PlaybackLoop on a new thread. When the flow still reports
 * playing, the same start is deferred by 50 ms on the UI handler through DelayedStartTask.
 */
package app.melrovik.task;

import com.rensavo.muisc.videoeditor.video.effect.view.MelroVik;

public class PlayStartTask implements Runnable {
    public final MelroVik flow;

    public PlayStartTask(MelroVik flow) {
        this.flow = flow;
    }

    @Override
    public void run() {
        if(MelroVik.isPlaying(flow)) {
            MelroVik.getUiHandler(flow).postDelayed(new DelayedStartTask(this), 50);
        } else {
            MelroVik.setStarted(flow, true);
            new Thread(flow.new PlaybackLoop()).start();
        }
    }
}
