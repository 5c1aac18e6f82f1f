package app.photo.picker;

import app.media.loader.MediaBucketStore;
import app.media.loader.PickerCallback;

import org.ixvoro.sys.sysphotoselector.MultiPhotoSelectorActivity;

// Simple callback implementation for photo selection
// Handles the result when user selects photos
public class MultiPhotoSelectCallback implements PickerCallback {
    public final MultiPhotoSelectorActivity activity;

    public MultiPhotoSelectCallback(MultiPhotoSelectorActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the result and hides the progress bar, keeping the loader held.
     * MultiPhotoSelectClearCallback is the variant that also releases it.
     */
    @Override
    public void onScanned(MediaBucketStore result) {
        // Show the scanned buckets in the activity
        MultiPhotoSelectorActivity.showBuckets(activity, result);
        // Hide the progress bar
        activity.hideProgress();
    }
}
