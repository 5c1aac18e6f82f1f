/*
 * Seeks the flow to position 0, with the same effect as ResetPlayTask and ResetPositionTask.
 */
package app.melrovik.task;

import com.rensavo.muisc.videoeditor.video.effect.view.MelroVik;

public class RewindTask implements Runnable {
    public final MelroVik flow;

    public RewindTask(MelroVik flow) {
        this.flow = flow;
    }

    @Override
    public void run() {
        flow.seekTo(0);
    }
}
