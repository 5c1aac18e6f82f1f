/*
 * Loads the first entry of the flow's image list with no listener. The list must hold at least one
 * item and the flow's image loader must already exist.
 */
package app.melrovik.task;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.utils.VideoImageRes;
import com.rensavo.muisc.videoeditor.video.effect.view.MelroVik;

public class LoadFirstImageTask implements Runnable {
    public final MelroVik flow;

    public LoadFirstImageTask(MelroVik flow) {
        this.flow = flow;
    }

    @Override
    public void run() {
        VideoImageRes firstImage = MelroVik.getImageList(flow).get(0);
        flow.imageLoader.loadImage(MelroVik.getFlowContext(flow), firstImage, null, !MelroVik.isFullSize(flow));
    }
}
