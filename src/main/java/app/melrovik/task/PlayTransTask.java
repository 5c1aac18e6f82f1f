/*
 * Calls loadAndPlay with the stored mode value and the PLAY_TRANS load-play mode.
 */
package app.melrovik.task;

import com.rensavo.muisc.videoeditor.video.effect.view.MelroVik;

public class PlayTransTask implements Runnable {
    public final MelroVik flow;
    public final int mode;

    public PlayTransTask(MelroVik flow, int mode) {
        this.flow = flow;
        this.mode = mode;
    }

    @Override
    public void run() {
        flow.loadAndPlay(mode, MelroVik.LoadPlayMode.PLAY_TRANS);
    }
}
