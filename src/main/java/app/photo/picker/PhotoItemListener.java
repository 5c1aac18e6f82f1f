package app.photo.picker;

import android.view.View;
import android.widget.Toast;

import org.ixvoro.sys.base.ImageMediaItem;
import org.ixvoro.sys.sysphotoselector.CommonPhotoSelectorActivity;
import org.ixvoro.sys.sysphotoselector.R;

/**
 * Handles photo item click events in the selection UI.
 * - Toggles selection state
 * - Updates selected count display
 * - Shows max selection limit message
 */
public class PhotoItemListener implements DirPagerAdapter.PagerCallback {
    public final CommonPhotoSelectorActivity activity;

    public PhotoItemListener(CommonPhotoSelectorActivity activity) {
        this.activity = activity;
    }

    /**
     * The item is toggled before the count is read, so the text shows the count after the toggle.
     */
    @Override
    public void onItemToggled(ImageMediaItem item, View view) {
        // Toggle selection state for the item
        activity.chooseView.toggleItem(item);

        // Update selection count display
        String countText = String.format(activity.getResources().getString(R.string.photoselector_common_photo_selected_number),
                activity.chooseView.getItemCount());
        activity.selectedCountView.setText(countText);
    }

    /**
     * Shows the maximum-count toast built from activity.maxCount. Nothing is cleared.
     */
    @Override
    public void onMaxCountReached() {
        // Show toast with max selection count message
        String msg = String.format(activity.getResources().getString(R.string.prompt_max_photo_count), activity.maxCount);
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
