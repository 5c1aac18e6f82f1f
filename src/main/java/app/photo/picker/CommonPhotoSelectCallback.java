package app.photo.picker;

import app.media.loader.MediaBucketStore;
import app.media.loader.PickerCallback;

import org.ixvoro.sys.sysphotoselector.CommonPhotoSelectorActivity;

// Callback for regular photo selection scenarios
public class CommonPhotoSelectCallback implements PickerCallback {
    public final CommonPhotoSelectorActivity activity;

    public CommonPhotoSelectCallback(CommonPhotoSelectorActivity activity) {
        this.activity = activity;
    }

    /**
     * The result is applied to the activity before hideProgress runs. The media loader is not
     * released here.
     */
    @Override
    public void onScanned(MediaBucketStore result) {
        CommonPhotoSelectorActivity.showBuckets(activity, result);
        activity.hideProgress();
    }
}
