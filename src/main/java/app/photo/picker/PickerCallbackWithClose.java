/*
 * Set by SelectDirToggleListener on its MediaLoaderManager path. It passes the scanned store to
 * onMediaLoaded for that listener's activity, then releases MediaLoaderManager once the results
 * have been handed over.
 */
package app.photo.picker;

import app.media.loader.MediaBucketStore;
import app.media.loader.MediaLoaderManager;
import app.media.loader.PickerCallback;
import org.ixvoro.sys.sysphotoselector.SinglePhotoSelectorActivity;

public class PickerCallbackWithClose implements PickerCallback {
	public final SelectDirToggleListener toggleListener;

	public PickerCallbackWithClose(SelectDirToggleListener selectDirToggleListener) {
		toggleListener = selectDirToggleListener;
	}

	@Override
	public void onScanned(MediaBucketStore mediaBucketStore) {
		SinglePhotoSelectorActivity.onMediaLoaded(toggleListener.activity, mediaBucketStore);
		MediaLoaderManager.release();
	}
}
