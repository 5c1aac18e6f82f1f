/*
 * Turns a grid tap into an onItemSelected call. It resolves the tapped position to an
 * ImageMediaItem through the fragment's adapter and passes that item, with the tapped view, to the
 * fragment's listener.
 */
package app.photo.picker;

import android.view.View;
import android.widget.AdapterView;

import org.ixvoro.sys.base.ImageMediaItem;

/**
 * Forwards GridView item clicks to the listener of the fragment.
 *
 */
public class GridItemClickListener implements AdapterView.OnItemClickListener {
	public final PhotoGridFragment fragment;

	public GridItemClickListener(PhotoGridFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With no listener set, taps are ignored and the adapter is never queried.
		if (PhotoGridFragment.getListener(fragment) == null) {
			return;
		}
		ImageMediaItem item = (ImageMediaItem) PhotoGridFragment.getAdapter(
				fragment).getItem(position);
		PhotoGridFragment.getListener(fragment).onItemSelected(item, view);
	}
}
