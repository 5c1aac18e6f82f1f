package app.photo.picker;

import app.media.loader.MediaBucketStore;
import app.media.loader.MediaLoaderManager;
import app.media.loader.PickerCallback;

import org.ixvoro.sys.sysphotoselector.CommonPhotoSelectorActivity;

// Callback for selection that also releases the media loader
public class CommonPhotoSelectClearCallback implements PickerCallback {
    public final CommonPhotoSelectorActivity activity;

    public CommonPhotoSelectClearCallback(CommonPhotoSelectorActivity activity) {
        this.activity = activity;
    }

    /**
     * The loader is released only after the result is applied, and before hideProgress.
     * CommonPhotoSelectCallback skips the release.
     */
    @Override
    public void onScanned(MediaBucketStore result) {
        CommonPhotoSelectorActivity.showBuckets(activity, result);
        MediaLoaderManager.release();
        activity.hideProgress();
    }
}
