/*
 * Starts an image load for one image through the flow's image loader, setting the last flag when
 * the flow is not full size. It passes a NotifyListener, which wakes threads waiting on flow.lock
 * once the load ends.
 */
package app.melrovik.task;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.utils.VideoImageRes;
import com.rensavo.muisc.videoeditor.video.effect.view.MelroVik;

/**
 * 异步加载图片，完成后唤醒等待的线程
 */
public class ApplyImageTask implements Runnable {
    public final MelroVik flow;
    public final VideoImageRes image;

    public ApplyImageTask(MelroVik flow, VideoImageRes image) {
        this.flow = flow;
        this.image = image;
    }

    @Override
    public void run() {
        flow.imageLoader.loadImage(MelroVik.getFlowContext(flow), image, new NotifyListener(this), !MelroVik.isFullSize(flow));
    }
}
