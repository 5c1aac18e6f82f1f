/*
 * Loads one image with no listener. When the flow's image loader is null it is created first, so
 * the load call has a loader to use.
 */
package app.melrovik.task;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.utils.VideoImageRes;
import com.rensavo.muisc.videoeditor.video.effect.view.MelroVik;

/**
 * 异步加载图片
 */
public class LoadImageTask implements Runnable {
    public final MelroVik flow;
    public final VideoImageRes image;

    public LoadImageTask(MelroVik flow, VideoImageRes image) {
        this.flow = flow;
        this.image = image;
    }

    @Override
    public void run() {
        if (flow.imageLoader == null) {
            MelroVik.initImageLoader(flow); // 初始化图片加载器
        }
        // The last flag is set whenever the flow is not full size.
        flow.imageLoader.loadImage(MelroVik.getFlowContext(flow), image, null, !MelroVik.isFullSize(flow)); // 加载图片资源
    }
}
