/*
 * Connects a template download to the preview screen. onStart resets the bar and button text.
 * onProgress shows the percentage. onFailed shows "Failed". onComplete hides the still image and
 * plays preview.mp4 from the template's folder.
 */
package app.valtatro.listener;

import android.view.View;

import app.valtatro.callback.DownloadCallback;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ValtaTroPreview;

import java.io.File;

/**
 * Mirrors template download progress onto the preview's bar and button, then plays the
 * downloaded preview file.
 */
public class TemplateDownloadListener extends DownloadCallback {
    public final ValtaTroPreview preview;

    public TemplateDownloadListener(ValtaTroPreview valtaTroPreview) {
        this.preview = valtaTroPreview;
    }

    @Override
    public void onProgress(int done, int total) {
        // Float math avoids int overflow in done*100. For example, done 512 and total 2048 gives
        // 25, shown as "25 %". With total 0, Java float rules give Infinity, which casts to
        // Integer.MAX_VALUE, or NaN when done is also 0, which casts to 0.
        int current = (int) ((((float) done) * 100.0f) / ((float) total));
        ValtaTroPreview.getProgressBar(this.preview).setProgress(current);
        ValtaTroPreview.getActionButton(this.preview).setText(current + " %");
    }

    @Override
    public void onFailed() {
        ValtaTroPreview.getActionButton(this.preview).setText("Failed");
    }

    @Override
    public void onStart() {
        if (ValtaTroPreview.getActionButton(this.preview) != null) {
            ValtaTroPreview.getActionButton(this.preview).setText("Start");
        }
        if (ValtaTroPreview.getProgressBar(this.preview) != null) {
            ValtaTroPreview.getProgressBar(this.preview).setProgress(0);
        }
    }

    @Override
    public void onComplete() {
        ValtaTroPreview.getActionButton(this.preview).setText("Start Making");
        ValtaTroPreview.getPreviewImage(this.preview).setVisibility(View.GONE);
        ValtaTroPreview.getVideoView(this.preview).setVisibility(View.VISIBLE);
        // The path is getSaveDir's string directly followed by the slide name. Any separator
        // before the name must come from getSaveDir.
        ValtaTroPreview.getVideoView(this.preview).setVideoPath(ValtaTroPreview.getSaveDir(this.preview) + ValtaTroPreview.getSlideBean(this.preview).getName() + File.separator + "preview.mp4");
        ValtaTroPreview.getVideoView(this.preview).start();
    }
}
