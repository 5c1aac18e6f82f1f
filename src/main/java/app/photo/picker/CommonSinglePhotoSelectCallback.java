package app.photo.picker;

import app.media.loader.MediaBucketStore;
import app.media.loader.PickerCallback;

import org.ixvoro.sys.sysphotoselector.CommonSinglePhotoSelectorActivity;

// Callback implementation for single-photo selection scenarios
public class CommonSinglePhotoSelectCallback implements PickerCallback {
    public final CommonSinglePhotoSelectorActivity activity;

    public CommonSinglePhotoSelectCallback(CommonSinglePhotoSelectorActivity activity) {
        this.activity = activity;
    }

    /**
     * The result is applied before hideProgress. The loader stays held, unlike in
     * CommonSinglePhotoSelectClearCallback.
     */
    @Override
    public void onScanned(MediaBucketStore result) {
        // Show the scanned buckets and hide the progress bar
        CommonSinglePhotoSelectorActivity.showBuckets(activity, result);
        activity.hideProgress();
    }
}
