/*
 * Calls play(false, true) on the flow when run, the same call that ProcessStopTask makes.
 */
package app.melrovik.task;

import com.rensavo.muisc.videoeditor.video.effect.view.MelroVik;

public class StopPlayTask implements Runnable {
    public final MelroVik flow;

    public StopPlayTask(MelroVik flow) {
        this.flow = flow;
    }

    @Override
    public void run() {
        flow.play(false, true);
    }
}
