/*
 * Receives the outcome of ValtaTroLoader's slide loading for ValtaTroLib. On success it appends
 * the slides, refreshes the adapter and hides the empty view. On error it shows the empty view. In
 * both cases it hides the loading overlay.
 */
package app.valtatro.listener;

import android.view.View;

import app.evvovio.ValtaTroLoader;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.bean.ValtaTroNetBean;
import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ValtaTroLib;

import java.util.List;

public class ValtaTroNetListener implements ValtaTroLoader.SlideLoadListener {

    public final ValtaTroLib library;

    public ValtaTroNetListener(ValtaTroLib library) {
        this.library = library;
    }

    @Override
    public void onSlidesLoaded(List<ValtaTroNetBean> list) {
        // addAll appends, so earlier entries stay and a repeated load adds to the list.
        ValtaTroLib.getSlideList(library).addAll(list);
        ValtaTroLib.getAdapter(library).notifyDataSetChanged();
        // The empty view may be null, and then only the list and the loading overlay change.
        if (ValtaTroLib.getEmptyView(library) != null) {
            ValtaTroLib.getEmptyView(library).setVisibility(View.GONE);
        }
        library.hideLoading();
    }

    @Override
    public void error() {
        // Slides already in the list are kept on error; only the empty view is shown.
        if (ValtaTroLib.getEmptyView(library) != null) {
            ValtaTroLib.getEmptyView(library).setVisibility(View.VISIBLE);
        }
        library.hideLoading();
    }

}
