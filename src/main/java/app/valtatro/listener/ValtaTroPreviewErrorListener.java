package app.valtatro.listener;

import android.media.MediaPlayer;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ValtaTroPreview;

/**
 * Handles a preview playback error by stopping the video view and showing the slide's still image
 * in its place.
 */
public class ValtaTroPreviewErrorListener implements MediaPlayer.OnErrorListener {
    public final ValtaTroPreview preview;

    public ValtaTroPreviewErrorListener(ValtaTroPreview valtaTroPreview) {
        this.preview = valtaTroPreview;
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        // Nothing happens without a video view. The image fallback also needs both the slide bean
        // and the preview image.
        if (ValtaTroPreview.getVideoView(this.preview) != null) {
            ValtaTroPreview.getVideoView(this.preview).stopPlayback();
            if (!(ValtaTroPreview.getSlideBean(this.preview) == null || ValtaTroPreview.getPreviewImage(this.preview) == null)) {
                // 8 is View.GONE and 0 is View.VISIBLE, so the image replaces the video.
                ValtaTroPreview.getVideoView(this.preview).setVisibility(8);
                ValtaTroPreview.getPreviewImage(this.preview).setVisibility(0);
                com.bumptech.glide.request.RequestOptions oVar = new com.bumptech.glide.request.RequestOptions().centerCrop().placeholder(2131231017);
                com.bumptech.glide.Glide.with(this.preview).load(ValtaTroPreview.getSlideBean(this.preview).getImage()).apply(oVar).into(ValtaTroPreview.getPreviewImage(this.preview));
            }
        }
        // Returning false reports the error as unhandled, so the player's default error handling
        // still runs.
        return false;
    }
}
