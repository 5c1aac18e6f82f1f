/*
 * Closes the selector screen. A click on the attached view finishes the given
 * CommonPhotoSelectorActivity, and no selection is cleared here.
 */
package app.photo.picker;

import android.view.View;

import org.ixvoro.sys.sysphotoselector.CommonPhotoSelectorActivity;

public class CommonCloseClickListener implements View.OnClickListener {
    public final CommonPhotoSelectorActivity activity;

    public CommonCloseClickListener(CommonPhotoSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Finish activity when close button is clicked
        activity.finish();
    }
}
