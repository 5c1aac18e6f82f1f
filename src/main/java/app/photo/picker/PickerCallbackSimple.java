/*
 * Set by SelectDirToggleListener on its direct MediaGroupLoader path. It passes the scanned store
 * to onMediaLoaded for that listener's activity and releases nothing.
 */
package app.photo.picker;

import app.media.loader.MediaBucketStore;
import app.media.loader.PickerCallback;
import org.ixvoro.sys.sysphotoselector.SinglePhotoSelectorActivity;

public class PickerCallbackSimple implements PickerCallback {
	public final SelectDirToggleListener toggleListener;

	public PickerCallbackSimple(SelectDirToggleListener selectDirToggleListener) {
		toggleListener = selectDirToggleListener;
	}

	@Override
	public void onScanned(MediaBucketStore mediaBucketStore) {
		SinglePhotoSelectorActivity.onMediaLoaded(toggleListener.activity, mediaBucketStore);
	}
}
