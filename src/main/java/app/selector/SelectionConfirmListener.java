package app.selector;

import app.gallery.MediaIndex;
import app.gallery.ScanResultListener;

import org.ixvoro.mutimediaselector.MultiVideoImageSelectorActivity;

/**
 * Shows the scanned media and then refreshes the confirm button, so the button reflects the new
 * list.
 */
public class SelectionConfirmListener implements ScanResultListener {

    public final MultiVideoImageSelectorActivity activity;

    public SelectionConfirmListener(MultiVideoImageSelectorActivity selectorActivity) {
        activity = selectorActivity;
    }

    @Override
    public void onScanned(MediaIndex out) {
        // The list is shown before the button update reads selection state.
        MultiVideoImageSelectorActivity.showMediaListOf(activity, out);
        activity.updateConfirmButton();
    }
}
