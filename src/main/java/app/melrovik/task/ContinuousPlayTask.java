/*
 * Chooses how the flow starts from its theme config. With a front effect whose start/end type is 0
 * it calls play(true, false). Otherwise, or when there is no config or no front effect, it only
 * loads the first image in the list, without a listener.
 */
package app.melrovik.task;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.utils.VideoImageRes;
import com.rensavo.muisc.videoeditor.video.effect.view.MelroVik;

import app.theme.config.ThemeConfig;

/**
 * 根据主题配置开始播放或加载首张图片
 */
public class ContinuousPlayTask implements Runnable {
    public final MelroVik flow;

    public ContinuousPlayTask(MelroVik flow) {
        this.flow = flow;
    }

    @Override
    public void run() {
        ThemeConfig config = flow.themeConfig;
        if (config != null && config.hasFrontEffect) {
            if (config.frontStartEndType == 0) {
                flow.play(true, false);
            } else {
                // The image list must hold at least one item; a null first entry just skips
                // loading.
                VideoImageRes image = MelroVik.getImageList(flow).get(0);
                if(image != null) {
                    flow.imageLoader.loadImage(MelroVik.getFlowContext(flow), image, null, !MelroVik.isFullSize(flow));
                }
            }
        } else {
            VideoImageRes image = MelroVik.getImageList(flow).get(0);
            if(image != null) {
                flow.imageLoader.loadImage(MelroVik.getFlowContext(flow), image, null, !MelroVik.isFullSize(flow));
            }
        }
    }
}
