/*
 * Relays selection events from one grid fragment to the pager adapter's callback. The callback is
 * read anew on each event, so a callback set later still takes effect; while none is set, events
 * are dropped.
 */
package app.photo.picker;

import android.view.View;

import org.ixvoro.sys.base.ImageMediaItem;

public class PagerItemCallback implements ImageGridFragment.ImageSelectionListener {
	public final DirPagerAdapter owner;

	public PagerItemCallback(DirPagerAdapter dirPagerAdapter) {
		owner = dirPagerAdapter;
	}

	@Override
	public void onItemToggled(ImageMediaItem item, View view) {
		if (DirPagerAdapter.getCallback(owner) != null) {
			DirPagerAdapter.getCallback(owner).onItemToggled(item, view);
		}
	}

	@Override
	public void onMaxCountReached() {
		if (DirPagerAdapter.getCallback(owner) != null) {
			DirPagerAdapter.getCallback(owner).onMaxCountReached();
		}
	}
}
