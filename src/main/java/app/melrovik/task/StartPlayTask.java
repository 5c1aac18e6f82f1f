/*
 * Calls play(true, true) on the flow when run, the same call that ProcessStartTask makes.
 */
package app.melrovik.task;

import com.rensavo.muisc.videoeditor.video.effect.view.MelroVik;

public class StartPlayTask implements Runnable {
    public final MelroVik flow;

    public StartPlayTask(MelroVik flow) {
        this.flow = flow;
    }

    @Override
    public void run() {
        flow.play(true, true);
    }
}
