package app.photo.picker;

import app.media.loader.MediaBucketStore;
import app.media.loader.MediaLoaderManager;
import app.media.loader.PickerCallback;

import org.ixvoro.sys.sysphotoselector.MultiPhotoSelectorActivity;

// Callback that releases the media loader after selection
public class MultiPhotoSelectClearCallback implements PickerCallback {
    public final MultiPhotoSelectorActivity activity;

    public MultiPhotoSelectClearCallback(MultiPhotoSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScanned(MediaBucketStore result) {
        // The release sits between applying and finishing, so the result is handed over first and
        // hideProgress runs after the release.
        MultiPhotoSelectorActivity.showBuckets(activity, result);
        // Clear loader resources after selection
        MediaLoaderManager.release();
        activity.hideProgress();
    }
}
