/*
 * Feeds a GridView with PhotoItemView cells for a list of ImageMediaItem, loading each thumbnail
 * at the size given by setThumbSize. getView reuses recycled cells and records every cell it hands
 * out in itemViews, so release can clear all of them later. setItems and setThumbSize only store
 * values, and refresh redraws the grid with them.
 */
package app.photo.picker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.HashMap;
import java.util.List;

import org.ixvoro.sys.base.ImageMediaItem;
import org.ixvoro.sys.sysphotoselector.R;

import photo.selector.view.PhotoItemView;

/**
 * Thumbnail adapter of {@link PhotoGridFragment}: one {@link PhotoItemView} per photo. A checked
 * item is the camera tile and shows the camera cover instead of a thumbnail.
 */
public class ThumbnailAdapter extends BaseAdapter implements ImageSelectionHost {
    public final Context context;
    public List<ImageMediaItem> items;
    public GridView gridView = null;
    /**
     * Width and height passed to every loadImage call; both are 0 until setThumbSize runs.
     */
    public int thumbWidth = 0;
    public int thumbHeight = 0;
    /** Every item view bound so far, so release reaches them all. */
    public HashMap<PhotoItemView, PhotoItemView> itemViews = new HashMap<PhotoItemView, PhotoItemView>();

    public ThumbnailAdapter(Context context) {
        this.context = context;
    }

    public void setGridView(GridView gridView) {
        this.gridView = gridView;
    }

    public void setItems(List<ImageMediaItem> items) {
        this.items = items;
    }

    public void setThumbSize(int width, int height) {
        thumbWidth = width;
        thumbHeight = height;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Clears the image of every bound view and drops the loader's pending requests.
     */
    public void release() {
        boolean cancelled = false;
        // Every view's image is cleared, but cancelLoad runs only on the first view reached. The
        // doc above takes that one call as dropping the loader's requests as a whole.
        for (PhotoItemView view : itemViews.keySet()) {
            view.clearImage();
            if (!cancelled) {
                view.cancelLoad();
                cancelled = true;
            }
        }
    }

    @Override
    public int getCount() {
        // With no items set the count is 0, so getItem and getView are never asked for a position.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageMediaItem item = items.get(position);
        PhotoItemView itemView = convertView == null ? new PhotoItemView(context) : (PhotoItemView) convertView;
        // Keyed by the view itself, so a recycled view is stored once however often it comes back.
        itemViews.put(itemView, itemView);
        if (gridView != null) {
            // Tags the image view with the media id; for example, id 42 gives
            // "GridViewImageView42".
            itemView.findViewById(R.id.imgView).setTag("GridViewImageView" + item.getMediaId());
            itemView.setGridView(gridView);
        }
        // A checked item shows the select view and skips loading. Its image is cleared so a
        // recycled cell drops its old thumbnail.
        if (item.isChecked()) {
            itemView.clearImage();
            itemView.setSelectViewVisable(true);
        } else {
            itemView.setSelectViewVisable(false);
            itemView.loadImage(item, thumbWidth, thumbHeight);
        }
        return itemView;
    }
}
