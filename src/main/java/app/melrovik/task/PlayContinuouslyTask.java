/*
 * Sets the flow's load-play mode to PLAY_CONTINUOUSLY and then seeks to position 0, always in that
 * order.
 */
package app.melrovik.task;

import com.rensavo.muisc.videoeditor.video.effect.view.MelroVik;

public class PlayContinuouslyTask implements Runnable {
    public final MelroVik flow;

    public PlayContinuouslyTask(MelroVik flow) {
        this.flow = flow;
    }

    @Override
    public void run() {
        MelroVik.setLoadPlayMode(flow, MelroVik.LoadPlayMode.PLAY_CONTINUOUSLY);
        flow.seekTo(0);
    }
}
