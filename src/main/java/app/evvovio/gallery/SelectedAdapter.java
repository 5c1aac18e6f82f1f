/*
 * Shares the very list object that GalleryManager holds, so adding, removing, clearing, or a drag
 * reorder through ItemTouchCallback all change the manager's picked list directly. addItem appends
 * at the end and notifies only that slot. A tap removes the image at its position and then tells
 * the listener which image left.
 */
package app.evvovio.gallery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rensavo.muisc.videoeditor.video.effect.R;
import com.rensavo.muisc.videoeditor.video.effect.valtatro.gallery.data.GalleryImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Strip of the picked images over GalleryManager's list, so its count is the manager's count. A tap
 * takes the image out again.
 */
public class SelectedAdapter extends RecyclerView.Adapter<SelectedAdapter.SelectedHolder> {

    public interface SelectedListener {
        void onImageSelected(GalleryImageItem item);
    }

    /**
     * Taken once at construction; GalleryManager.release clears this same list instead of
     * replacing it, so the reference stays valid.
     */
    public final List<GalleryImageItem> items = GalleryManager.getInstance().getSelectedItems();
    public SelectedListener selectedListener;

    public void setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public void addItem(GalleryImageItem item) {
        items.add(item);
        // The new item is the last one, at index size minus one.
        notifyItemInserted(items.size() - 1);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public int getCount() {
        return items.size();
    }

    /**
     * The picked images' uris as strings, in slideshow order.
     */
    public ArrayList<String> getPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (GalleryImageItem item : items) {
            // Paths follow list order, which drags may have changed; an empty strip gives an empty
            // list.
            paths.add(item.getUri().toString());
        }
        return paths;
    }

    @Override
    public SelectedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_selected, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectedHolder holder, int position) {
        Glide.with(holder.thumb.getContext()).load(items.get(position).getUri()).centerCrop().into(holder.thumb);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class SelectedHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView thumb;

        public SelectedHolder(View itemView) {
            super(itemView);
            // The row layout's root view is the ImageView itself, so the cast holds.
            thumb = (ImageView) itemView;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position < 0 || position >= items.size()) {
                return;
            }
            // The list is changed before notifyItemRemoved so that the adapter's count already
            // matches when RecyclerView updates.
            GalleryImageItem item = items.remove(position);
            notifyItemRemoved(position);
            if (selectedListener != null) {
                selectedListener.onImageSelected(item);
            }
        }
    }
}
