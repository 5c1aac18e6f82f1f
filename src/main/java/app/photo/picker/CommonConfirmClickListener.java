/*
 * Confirms the current selection when the attached view is clicked. The activity's
 * confirmSelection runs first, and then the choose view is refreshed.
 */
package app.photo.picker;

import android.view.View;

import org.ixvoro.sys.sysphotoselector.CommonPhotoSelectorActivity;

public class CommonConfirmClickListener implements View.OnClickListener {
    public final CommonPhotoSelectorActivity activity;

    public CommonConfirmClickListener(CommonPhotoSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Handle confirm action
        activity.confirmSelection();
        // The refresh comes after confirmSelection, so the choose view redraws from whatever state
        // confirming leaves.
        activity.chooseView.refresh();
    }
}
