/*
 * Callback for the path load that ApplyTransTask starts. On any result, including a null bitmap,
 * it posts a NotifyWaiterTask to the flow's UI handler, which wakes threads waiting on flow.lock.
 */
package app.melrovik.task;

import android.graphics.Bitmap;

import app.image.cache.ImageRequest;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.utils.VideoImageRes;
import com.rensavo.muisc.videoeditor.video.effect.view.MelroVik;

public class ApplyTransListener implements ImageRequest.ImageLoadListener {
    public final ApplyTransTask owner;

    public ApplyTransListener(ApplyTransTask owner) {
        this.owner = owner;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, VideoImageRes res, String path) {
        MelroVik.getUiHandler(owner.flow).post(new NotifyWaiterTask(this));
    }
}
