/*
 * Runs flow.seekTo(0) to return the flow to its start; RewindTask and ResetPlayTask do exactly the
 * same.
 */
package app.melrovik.task;

import com.rensavo.muisc.videoeditor.video.effect.view.MelroVik;

public class ResetPositionTask implements Runnable {
    public final MelroVik flow;

    public ResetPositionTask(MelroVik flow) {
        this.flow = flow;
    }

    @Override
    public void run() {
        flow.seekTo(0);
    }
}
