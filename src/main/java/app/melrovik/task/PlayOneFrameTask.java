/*
 * Sets the load-play mode to PLAY_ONE_FRAME and then seeks to position 0, in the same way as
 * PlayContinuouslyTask but with a different mode.
 */
package app.melrovik.task;

import com.rensavo.muisc.videoeditor.video.effect.view.MelroVik;

public class PlayOneFrameTask implements Runnable {
    public final MelroVik flow;

    public PlayOneFrameTask(MelroVik flow) {
        this.flow = flow;
    }

    @Override
    public void run() {
        MelroVik.setLoadPlayMode(flow, MelroVik.LoadPlayMode.PLAY_ONE_FRAME);
        flow.seekTo(0);
    }
}
