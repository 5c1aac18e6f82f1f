/*
 * Runs on the UI handler once BitmapReadyListener sees a usable bitmap. It refreshes the flow
 * reached through the listener's MultiImageTask and that task's ProcessCallback.
 */
package app.melrovik.task;

import com.rensavo.muisc.videoeditor.video.effect.view.MelroVik;

/**
 * 图片加载完成后刷新PlayFlow
 */
public class MelroVikRefresher implements Runnable {
    public final BitmapReadyListener source;

    public MelroVikRefresher(BitmapReadyListener source) {
        this.source = source;
    }

    @Override
    public void run() {
        MelroVik.refresh(source.task.holder.flow);
    }
}
