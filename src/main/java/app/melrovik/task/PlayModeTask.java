/*
 * With autoPlay set it calls play(false, false). Otherwise it preloads without listeners: first
 * the current transition's packed file when its type is multiple images in one, then the image
 * after the current item. Preloading needs a live loader and a non-empty image list.
 */
package app.melrovik.task;

import app.image.cache.ImageLoader;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.utils.VideoImageRes;
import com.rensavo.muisc.videoeditor.video.effect.view.MelroVik;

import org.ixvoro.videoeditor.trans.TransRes;

public class PlayModeTask implements Runnable {
    public final MelroVik flow;
    public final boolean autoPlay;

    public PlayModeTask(MelroVik flow, boolean autoPlay) {
        this.flow = flow;
        this.autoPlay = autoPlay;
    }

    @Override
    public void run() {
        if(autoPlay) {
            flow.play(false, false);
        } else {
            ImageLoader loader = flow.imageLoader;
            if(loader != null && !loader.isReleased()
                    && MelroVik.getImageList(flow) != null && MelroVik.getImageList(flow).size() > 0) {
                // The current item is used directly here, so it must exist whenever the list is
                // non-empty. Its transition resource may still be null.
                TransRes transRes = MelroVik.getCurrentItem(flow).getTransRes();
                if(transRes != null && transRes.getType() == TransRes.ResType.MUTIPLE_IMAGES_IN_ONE) {
                    String filename = transRes.getFullPath();
                    // A null path skips only the packed-file load; the next-image load below still
                    // runs.
                    if (filename != null) {
                        boolean fromAssets = transRes.getSaveType() == TransRes.ResSaveType.ASSETS;
                        flow.imageLoader.loadImageByPath(MelroVik.getFlowContext(flow), filename,
                                fromAssets, null, !MelroVik.isFullSize(flow));
                    }
                }
                VideoImageRes imageRes = MelroVik.getNextImageRes(flow, MelroVik.getCurrentItem(flow));
                // A null next image skips the second load.
                if(imageRes != null) {
                    flow.imageLoader.loadImage(MelroVik.getFlowContext(flow), imageRes, null, !MelroVik.isFullSize(flow));
                }
            }
        }
    }
}
