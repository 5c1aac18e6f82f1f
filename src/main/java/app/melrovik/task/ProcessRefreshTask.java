/*
 * Refreshes the flow on the UI handler. ProcessCallback posts it in mode 1 once both bitmaps are
 * usable.
 */
package app.melrovik.task;

import com.rensavo.muisc.videoeditor.video.effect.view.MelroVik;

public class ProcessRefreshTask implements Runnable {
    public final ProcessCallback callback;

    public ProcessRefreshTask(ProcessCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        MelroVik.refresh(callback.flow);
    }
}
