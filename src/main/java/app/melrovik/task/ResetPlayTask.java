/*
 * Seeks the flow back to position 0, with the same body as ResetPositionTask and RewindTask.
 */
package app.melrovik.task;

import com.rensavo.muisc.videoeditor.video.effect.view.MelroVik;

public class ResetPlayTask implements Runnable {
    public final MelroVik flow;

    public ResetPlayTask(MelroVik flow) {
        this.flow = flow;
    }

    @Override
    public void run() {
        flow.seekTo(0);
    }
}
