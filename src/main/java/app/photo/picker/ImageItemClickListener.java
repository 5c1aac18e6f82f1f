/*
 * Handles a grid tap in multi-select. While the shared SelectionCounter is under its limit, it
 * reports the tapped item to the fragment's listener, adds one to that item's count, and redraws
 * the grid. At the limit, it only calls onMaxCountReached.
 */
package app.photo.picker;

import android.view.View;
import android.widget.AdapterView;

import org.ixvoro.sys.base.ImageMediaItem;

/**
 * Listener callback for GridView items click.
 *
 */
public class ImageItemClickListener implements AdapterView.OnItemClickListener {
	public final ImageGridFragment owner;

	public ImageItemClickListener(ImageGridFragment imageGridFragment) {
		owner = imageGridFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (ImageGridFragment.getListener(owner) == null) {
			return;
		}
		if (SelectionCounter.getInstance().isUnderLimit()) {

			ImageMediaItem item = (ImageMediaItem) ImageGridFragment.getAdapter(owner).getItem(position);

			// The listener runs before the counter is incremented, so it sees the count from
			// before this tap.
			ImageGridFragment.getListener(owner).onItemToggled(item, view);

			// Every tap raises the item's count; nothing in this handler lowers or removes it.
			SelectionCounter.getInstance().increment(item.getMediaId());
			ImageGridFragment.getAdapter(owner).notifyDataSetChanged();
		} else {
			ImageGridFragment.getListener(owner).onMaxCountReached();
		}
	}
}
