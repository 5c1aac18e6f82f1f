/*
 * Finishes the single-photo selector activity when the attached view is clicked. Unlike
 * SinglePhotoItemListener, it does not call returnResult first.
 */
package app.photo.picker;

import android.view.View;

import org.ixvoro.sys.sysphotoselector.CommonSinglePhotoSelectorActivity;

// Handles close button clicks in single-photo selection mode
public class CommonSinglePhotoCloseClickListener implements View.OnClickListener {
    public final CommonSinglePhotoSelectorActivity activity;

    public CommonSinglePhotoCloseClickListener(CommonSinglePhotoSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
