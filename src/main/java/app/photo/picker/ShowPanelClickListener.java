/*
 * Makes the activity's selection panel visible on click. ClearSelectionClickListener hides it
 * again with INVISIBLE, so the panel keeps its layout space.
 */
package app.photo.picker;

import android.view.View;

import org.ixvoro.sys.sysphotoselector.CommonPhotoSelectorActivity;

public class ShowPanelClickListener implements View.OnClickListener {
    public final CommonPhotoSelectorActivity activity;

    public ShowPanelClickListener(CommonPhotoSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectionPanel.setVisibility(View.VISIBLE);
    }
}
