/*
 * Completion callback for ApplyImageTask. A null bitmap adds the image's cache key to
 * flow.failedPictures, and every result then posts a NotifyTask so that waiters on flow.lock wake
 * up.
 */
package app.melrovik.task;

import android.graphics.Bitmap;

import app.image.cache.ImageRequest;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.utils.VideoImageRes;
import com.rensavo.muisc.videoeditor.video.effect.view.MelroVik;

public class NotifyListener implements ImageRequest.ImageLoadListener {
    public final ApplyImageTask owner;

    public NotifyListener(ApplyImageTask owner) {
        this.owner = owner;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, VideoImageRes res, String path) {
        if(bitmap != null) {
            bitmap.isRecycled();
        } else {
            owner.flow.failedPictures.add(owner.image.getCacheKey());
        }
        // This is posted whether or not the load succeeded, so a failed image still wakes the
        // waiters.
        MelroVik.getUiHandler(owner.flow).post(new NotifyTask(this));
    }
}
