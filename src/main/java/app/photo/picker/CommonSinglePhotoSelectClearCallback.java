package app.photo.picker;

import app.media.loader.MediaBucketStore;
import app.media.loader.MediaLoaderManager;
import app.media.loader.PickerCallback;

import org.ixvoro.sys.sysphotoselector.CommonSinglePhotoSelectorActivity;

// Callback for single-photo selection that also releases the media loader
public class CommonSinglePhotoSelectClearCallback implements PickerCallback {
    public final CommonSinglePhotoSelectorActivity activity;

    public CommonSinglePhotoSelectClearCallback(CommonSinglePhotoSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScanned(MediaBucketStore result) {
        // The loader is released after the result is applied, so hideProgress runs with the
        // loader already released.
        CommonSinglePhotoSelectorActivity.showBuckets(activity, result);
        // Release loader resources after selection
        MediaLoaderManager.release();
        activity.hideProgress();
    }
}
