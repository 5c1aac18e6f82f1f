/*
 * Loads the first image of the flow's list with no listener, the same as LoadFirstImageTask. The
 * list needs at least one entry and the loader must already exist.
 */
package app.melrovik.task;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.utils.VideoImageRes;
import com.rensavo.muisc.videoeditor.video.effect.view.MelroVik;

public class ShowFirstImageTask implements Runnable {
    public final MelroVik flow;

    public ShowFirstImageTask(MelroVik flow) {
        this.flow = flow;
    }

    @Override
    public void run() {
        VideoImageRes firstImage = MelroVik.getImageList(flow).get(0);
        flow.imageLoader.loadImage(MelroVik.getFlowContext(flow), firstImage, null, !MelroVik.isFullSize(flow));
    }
}
