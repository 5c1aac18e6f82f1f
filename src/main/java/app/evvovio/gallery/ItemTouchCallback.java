/*
 * Links drag gestures to the picked list: each move swaps two entries in GalleryManager's list and
 * tells the strip adapter, so the slideshow order follows the drag.
 */
package app.evvovio.gallery;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.gallery.SlideGalleryActivity;

import java.util.Collections;

/**
 * Long-press drag along the picked strip reorders the images; no swipe.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {

    public final SlideGalleryActivity activity;

    public ItemTouchCallback(SlideGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Dragging is left and right only, to match a horizontal strip; zero swipe flags mean
        // onSwiped is never triggered.
        return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        int fromPos = from.getAdapterPosition();
        int toPos = to.getAdapterPosition();
        Collections.swap(GalleryManager.getInstance().getSelectedItems(), fromPos, toPos);
        activity.selectedAdapter.notifyItemMoved(fromPos, toPos);
        // Returning true tells the helper that the move has already been applied to the data.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
