/*
 * Receives a finished media scan and hands the store to the activity's onMediaLoaded. Only after
 * that does it call MediaLoaderManager.release, so the shared loader is released once the activity
 * has had the results.
 */
package app.photo.picker;

import app.media.loader.MediaBucketStore;
import app.media.loader.MediaLoaderManager;
import app.media.loader.PickerCallback;
import org.ixvoro.sys.sysphotoselector.SinglePhotoSelectorActivity;

public class PickerCallbackAndFinish implements PickerCallback {
	public final SinglePhotoSelectorActivity activity;

	public PickerCallbackAndFinish(SinglePhotoSelectorActivity selectDocActivity) {
		activity = selectDocActivity;
	}

	@Override
	public void onScanned(MediaBucketStore mediaBucketStore) {
		SinglePhotoSelectorActivity.onMediaLoaded(activity, mediaBucketStore);
		MediaLoaderManager.release();
	}
}
