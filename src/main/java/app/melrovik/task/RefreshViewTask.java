/*
 * Posted by RefreshListener after a usable bitmap arrives; it refreshes the flow that the listener
 * holds.
 */
package app.melrovik.task;

import com.rensavo.muisc.videoeditor.video.effect.view.MelroVik;

/**
 * 图片加载完成后刷新PlayFlow
 */
public class RefreshViewTask implements Runnable {
    public final RefreshListener owner;

    public RefreshViewTask(RefreshListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        MelroVik.refresh(owner.flow);
    }
}
