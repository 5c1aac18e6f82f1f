package app.selector;

import app.gallery.MediaIndex;
import app.gallery.ScanResultListener;

import org.ixvoro.mutimediaselector.MultiVideoImageSelectorActivity;

/**
 * Shows the scanned media and then hides the loading overlay that loadMedia showed.
 */
public class GalleryScanListener implements ScanResultListener {

    public final MultiVideoImageSelectorActivity activity;

    public GalleryScanListener(MultiVideoImageSelectorActivity selectorActivity) {
        activity = selectorActivity;
    }

    @Override
    public void onScanned(MediaIndex out) {
        MultiVideoImageSelectorActivity.showMediaListOf(activity, out);
        activity.hideLoading();
    }
}
