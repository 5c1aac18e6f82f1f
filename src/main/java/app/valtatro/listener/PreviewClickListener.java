package app.valtatro.listener;

import android.view.View;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ValtaTroPreview;

/**
 * Every click goes to ValtaTroPreview.createOrDownload. The clicked view is not passed on.
 */
public class PreviewClickListener implements View.OnClickListener {
    public final ValtaTroPreview preview;

    public PreviewClickListener(ValtaTroPreview valtaTroPreview) {
        this.preview = valtaTroPreview;
    }

    public void onClick(View view) {
        ValtaTroPreview.createOrDownload(this.preview);
    }
}
