package app.valtatro.listener;

import android.media.MediaPlayer;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.rensavo.muisc.videoeditor.video.effect.R;
import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ValtaTroPreview;

/**
 * Handles a playback error in the preview's VideoView. It stops playback. When a slide and an
 * image view are available, it shows the slide image through Glide, with a centre crop and a
 * placeholder.
 */
public class ValtaTroPreviewErrorListener implements MediaPlayer.OnErrorListener {
    public final ValtaTroPreview preview;

    public ValtaTroPreviewErrorListener(ValtaTroPreview valtaTroPreview) {
        this.preview = valtaTroPreview;
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (ValtaTroPreview.getVideoView(this.preview) != null) {
            ValtaTroPreview.getVideoView(this.preview).stopPlayback();
            if (!(ValtaTroPreview.getSlideBean(this.preview) == null || ValtaTroPreview.getPreviewImage(this.preview) == null)) {
                // The image replaces the video.
                ValtaTroPreview.getVideoView(this.preview).setVisibility(View.GONE);
                ValtaTroPreview.getPreviewImage(this.preview).setVisibility(View.VISIBLE);
                RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.slide_placeholder);
                Glide.with(this.preview).load(ValtaTroPreview.getSlideBean(this.preview).getImage()).apply(options).into(ValtaTroPreview.getPreviewImage(this.preview));
            }
        }
        // Returning false tells MediaPlayer the error was not handled, so the player goes on to
        // call its completion listener.
        return false;
    }
}
