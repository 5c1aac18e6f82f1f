package app.melrovik.task;

import com.rensavo.muisc.videoeditor.video.effect.view.MelroVik;

/**
 * 异步加载转场资源，完成后唤醒等待的线程
 */
public class ApplyTransTask implements Runnable {
    public final MelroVik flow;
    public final String path;
    public final boolean fromAssets;

    public ApplyTransTask(MelroVik flow, String path, boolean fromAssets) {
        this.flow = flow;
        this.path = path;
        this.fromAssets = fromAssets;
    }

    @Override
    public void run() {
        // Loads by path. Waiters on flow.lock are woken when ApplyTransListener receives the
        // result.
        flow.imageLoader.loadImageByPath(MelroVik.getFlowContext(flow), path, fromAssets, new ApplyTransListener(this), !MelroVik.isFullSize(flow));
    }
}
