/*
 * Stores a position when constructed and passes it to flow.seekTo when run; SeekToTask does the
 * same.
 */
package app.melrovik.task;

import com.rensavo.muisc.videoeditor.video.effect.view.MelroVik;

public class SeekTask implements Runnable {
    public final MelroVik flow;
    public final Integer position;

    public SeekTask(MelroVik flow, Integer position) {
        this.flow = flow;
        this.position = position;
    }

    @Override
    public void run() {
        flow.seekTo(position);
    }
}
