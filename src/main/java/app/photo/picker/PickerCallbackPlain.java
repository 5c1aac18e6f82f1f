/*
 * Receives a finished media scan and passes the store to the activity's onMediaLoaded, without
 * releasing MediaLoaderManager the way PickerCallbackAndFinish does.
 */
package app.photo.picker;

import app.media.loader.MediaBucketStore;
import app.media.loader.PickerCallback;
import org.ixvoro.sys.sysphotoselector.SinglePhotoSelectorActivity;

public class PickerCallbackPlain implements PickerCallback {
	public final SinglePhotoSelectorActivity activity;

	public PickerCallbackPlain(SinglePhotoSelectorActivity selectDocActivity) {
		activity = selectDocActivity;
	}

	@Override
	public void onScanned(MediaBucketStore mediaBucketStore) {
		SinglePhotoSelectorActivity.onMediaLoaded(activity, mediaBucketStore);
	}
}
