package app.melrovik.task;

import com.rensavo.muisc.videoeditor.video.effect.view.MelroVik;

/**
 * 异步加载转场资源，完成后唤醒等待的线程
 */
public class ApplyTransTask implements Runnable {
    public final MelroVik flow;
    public final String path;
    public final boolean loop;

    public ApplyTransTask(MelroVik flow, String path, boolean loop) {
        this.flow = flow;
        this.path = path;
        this.loop = loop;
    }

    @Override
    public void run() {
        // Loads by path. Waiters on flow.lock are woken when ApplyImageListener receives the
        // result.
        flow.imageLoader.loadImageByPath(MelroVik.getFlowContext(flow), path, loop, new ApplyImageListener(this), !MelroVik.isFullSize(flow));
    }
}
