/*
 * Shows one folder's images as a grid, over a private copy of the list passed to setItems. Each
 * bind counts how many entries of GalleryManager's picked list share the image's media id, so
 * after a pick or unpick, refreshItem redraws that cell's badge. A tap stores the cell's position
 * on the item before passing it on, so the listener gets the position along with the item.
 */
package app.evvovio.gallery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rensavo.muisc.videoeditor.video.effect.R;
import com.rensavo.muisc.videoeditor.video.effect.valtatro.gallery.data.GalleryImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of one folder's images. The first cell is the camera tile. Each image shows how often it is
 * picked, except in replace mode (slideFrom 1).
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoHolder> {

    public interface PhotoListener {
        void onImageClicked(GalleryImageItem item);
    }

    /**
     * A value of 1 turns the pick badge off; any other value shows it.
     */
    public final int slideFrom;
    public final List<GalleryImageItem> items = new ArrayList<>();
    public PhotoListener photoListener;

    public PhotoAdapter(int slideFrom) {
        this.slideFrom = slideFrom;
    }

    public void setPhotoListener(PhotoListener photoListener) {
        this.photoListener = photoListener;
    }

    public void setItems(List<GalleryImageItem> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public GalleryImageItem getItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    /**
     * Rebinds the cell at position so its pick count is read again.
     */
    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        // An item with checked set is the camera tile that FolderLoader puts first, not an image.
        // Its cell hides the badge and clears the thumbnail, since a recycled view may still show
        // an earlier image.
        GalleryImageItem item = items.get(position);
        if (item.isChecked()) {
            holder.camera.setVisibility(View.VISIBLE);
            holder.count.setVisibility(View.GONE);
            holder.thumb.setImageDrawable(null);
            return;
        }
        holder.camera.setVisibility(View.GONE);
        Glide.with(holder.thumb.getContext()).load(item.getUri()).centerCrop().into(holder.thumb);
        // The same image can be picked more than once, so this counts matches instead of testing
        // membership; an image picked for slides 2 and 5 shows 2.
        int picked = 0;
        for (GalleryImageItem selected : GalleryManager.getInstance().getSelectedItems()) {
            // A grid item with a null media id never matches any picked image.
            if (item.getMediaId() != null && item.getMediaId().equals(selected.getMediaId())) {
                picked++;
            }
        }
        if (slideFrom != 1 && picked > 0) {
            holder.count.setText(String.valueOf(picked));
            holder.count.setVisibility(View.VISIBLE);
        } else {
            holder.count.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView thumb;
        public final TextView camera;
        public final TextView count;

        public PhotoHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.gallery_photo_thumb);
            camera = itemView.findViewById(R.id.gallery_photo_camera);
            count = itemView.findViewById(R.id.gallery_photo_count);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getItem returns null for -1 or an out-of-range index, and the tap is then dropped.
            GalleryImageItem item = getItem(getAdapterPosition());
            if (item != null && photoListener != null) {
                item.adapterIndex = getAdapterPosition();
                photoListener.onImageClicked(item);
            }
        }
    }
}
