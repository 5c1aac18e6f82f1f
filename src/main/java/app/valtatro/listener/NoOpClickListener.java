package app.valtatro.listener;

import android.view.View;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ValtaTroPreview;

/**
 * Click listener whose onClick does nothing. The view accepts clicks but no action follows.
 */
public class NoOpClickListener implements View.OnClickListener {
    public final ValtaTroPreview preview;

    public NoOpClickListener(ValtaTroPreview valtaTroPreview) {
        this.preview = valtaTroPreview;
    }

    public void onClick(View view) {
    }
}
