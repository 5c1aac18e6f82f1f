/*
 * Connects item clicks in ValtaTroLib's slide list to the preview of the same library instance it
 * was created with.
 */
package app.valtatro.listener;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ValtaTroLib;

public class ValtaTroLibCallback implements ValtaTroLib.OnItemClickListener {

    public final ValtaTroLib library;

    public ValtaTroLibCallback(ValtaTroLib library) {
        this.library = library;
    }

    /**
     * Forwards the item position unchanged to ValtaTroLib.showPreview.
     */
    @Override
    public void onItemClick(int position) {
        ValtaTroLib.showPreview(library, position);
    }

}
