/*
 * Click handler for a SlideAdapter row that reports the row's current position to the adapter's
 * item listener.
 */
package app.valtatro.listener;

import android.view.View;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ValtaTroLib;

public class ValtaTroItemClickListener implements View.OnClickListener {

    public final ValtaTroLib.SlideAdapter.SlideViewHolder holder;
    public final ValtaTroLib.SlideAdapter adapter;

    public ValtaTroItemClickListener(ValtaTroLib.SlideAdapter.SlideViewHolder holder, ValtaTroLib.SlideAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // If no listener is set, the click does nothing.
        if (ValtaTroLib.SlideAdapter.getListener(adapter) != null) {
            // The position is read at click time, so it reflects moves; it can be
            // RecyclerView.NO_POSITION (-1) while layout is pending, and that value is passed on
            // unchanged.
            ValtaTroLib.SlideAdapter.getListener(adapter).onItemClick(holder.getAdapterPosition());
        }
    }

}
