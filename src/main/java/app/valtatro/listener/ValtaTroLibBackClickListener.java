/*
 * Back button handler that routes the click to ValtaTroLib.onBackPressed, so the button behaves
 * like the system back key.
 */
package app.valtatro.listener;

import android.view.View;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ValtaTroLib;

public class ValtaTroLibBackClickListener implements View.OnClickListener {

    public final ValtaTroLib library;

    public ValtaTroLibBackClickListener(ValtaTroLib library) {
        this.library = library;
    }

    @Override
    public void onClick(View v) {
        library.onBackPressed();
    }

}
