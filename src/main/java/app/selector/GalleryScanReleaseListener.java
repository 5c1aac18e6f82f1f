package app.selector;

import app.gallery.GalleryManager;
import app.gallery.MediaIndex;
import app.gallery.ScanResultListener;

import org.ixvoro.mutimediaselector.MultiVideoImageSelectorActivity;

/**
 * Like GalleryScanListener, but it also releases the gallery manager between showing the list
 * and hiding the loading overlay.
 */
public class GalleryScanReleaseListener implements ScanResultListener {

    public final MultiVideoImageSelectorActivity activity;

    public GalleryScanReleaseListener(MultiVideoImageSelectorActivity selectorActivity) {
        activity = selectorActivity;
    }

    @Override
    public void onScanned(MediaIndex out) {
        MultiVideoImageSelectorActivity.showMediaListOf(activity, out);
        // Release runs only after the scan result has been handed to the list.
        GalleryManager.release();
        activity.hideLoading();
    }
}
