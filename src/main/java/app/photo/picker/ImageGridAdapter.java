/*
 * Binds a list of ImageMediaItem to PhotoGridItemView cells for a GridView. getView reuses a
 * recycled cell when one is given, records every cell it hands out in itemViews, loads the item's
 * image at the stored size, and draws the selection mark from the shared SelectionCounter. mode
 * chooses the badge style: 1 uses setSelected and any other value uses setCornerVisible, both
 * showing the count the counter holds for the item's media id. setItems must be called before
 * getView or getItem.
 */
package app.photo.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.HashMap;
import java.util.List;

import org.ixvoro.sys.base.ImageMediaItem;
import org.ixvoro.sys.sysphotoselector.R;

import photo.selector.view.PhotoGridItemView;

/**
 * The thumbnail adapter for the GridView
 *
 */
public class ImageGridAdapter extends BaseAdapter implements
		ImageSelectionHost {
	public final Context context;

	public List<ImageMediaItem> items;
	public LayoutInflater inflater;
	public AbsListView.LayoutParams layoutParams;
	public GridView gridView = null;
	public int thumbWidth = 0;
	public int thumbHeight = 0;
	public int mode = 0;

	/**
	 * Used as a set, with each view as both key and value. Each cell is stored once, so
	 * clearSelections can reach every cell created, including cells not on screen.
	 */
	public HashMap<PhotoGridItemView, PhotoGridItemView> itemViews = new HashMap<PhotoGridItemView, PhotoGridItemView>();

	public ImageGridAdapter(Context context, int mode) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		layoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT);
		this.mode = mode;
	}

	public void setThumbSize(int width, int height) {
		thumbWidth = width;
		thumbHeight = height;
	}

	public void clearSelections() {
		// Clears every item view created so far; only the first one also pauses loading.
		boolean pausedLoading = false;
		for (PhotoGridItemView current : itemViews.keySet()) {
			current.clearImage();
			// HashMap iteration order is unspecified, so which cell pauses loading is not fixed.
			if (!pausedLoading) {
				current.pauseLoading();
				pausedLoading = true;
			}
		}
	}

	@Override
	public int getCount() {
		// Before setItems is called the grid shows no cells.
		if (items == null) {
            return 0;
        }
		return items.size();
	}

	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int pos) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View retVal = null;

		ImageMediaItem item;
		item = items.get(position);

		if (convertView == null) {
			retVal = new PhotoGridItemView(context);
		} else {
			retVal = convertView;
		}
		PhotoGridItemView itemView = (PhotoGridItemView)retVal;
		if (itemViews.get(itemView) == null) {
			itemViews.put(itemView, itemView);
		}
		if (gridView != null) {
			// Each image view is tagged with a prefix plus its media id; for example, id 42 gives
			// "GridViewImageView42". Tagging and binding to the grid happen only after setGridView
			// has been called.
			itemView.findViewById(R.id.imgView).setTag("GridViewImageView" + item.getMediaId());
			itemView.setGridView(gridView);
		}

		itemView.loadImage(item, thumbWidth, thumbHeight);

		// Both branches set the badge explicitly, so a recycled cell never keeps the mark of the
		// item it showed before.
		if (mode == 1) {
			if (SelectionCounter.getInstance().contains(item.getMediaId())) {
				itemView.setSelected(true, SelectionCounter.getInstance().getCount(item.getMediaId()));
			} else {
				itemView.setSelected(false, 0);
			}
		} else {
			if (SelectionCounter.getInstance().contains(item.getMediaId())) {
				itemView.setCornerVisible(true, SelectionCounter.getInstance().getCount(item.getMediaId()));
			} else {
				itemView.setCornerVisible(false, 0);
			}
		}

		return retVal;
	}

	/**
	 * @param gridView
	 *            the gridView to set
	 */
	public void setGridView(GridView gridView) {
		this.gridView = gridView;
	}

	public void setItems(List<ImageMediaItem> items) {
		this.items = items;
	}
}
