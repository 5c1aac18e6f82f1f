/*
 * Forwards a click to the preview's onBackPressed, so the button acts the same as the system back
 * key.
 */
package app.valtatro.listener;

import android.view.View;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ValtaTroPreview;

public class PreviewBackListener implements View.OnClickListener {
    public final ValtaTroPreview preview;

    public PreviewBackListener(ValtaTroPreview valtaTroPreview) {
        this.preview = valtaTroPreview;
    }

    public void onClick(View view) {
        this.preview.onBackPressed();
    }
}
