package app.photo.picker;

import android.view.View;

import org.ixvoro.sys.sysphotoselector.CommonPhotoSelectorActivity;
import org.ixvoro.sys.sysphotoselector.R;

public class ClearSelectionClickListener implements View.OnClickListener {
    public final CommonPhotoSelectorActivity activity;

    public ClearSelectionClickListener(CommonPhotoSelectorActivity activity) {
        this.activity = activity;
    }

    /**
     * Resets every place that holds selection: panel, choose view, count text, the shared
     * SelectionCounter and the pager adapter. Skipping one leaves them out of step.
     */
    @Override
    public void onClick(View v) {
        activity.selectionPanel.setVisibility(View.INVISIBLE);
        // Clear all selected items
        activity.chooseView.clearSelections();

        // Reset selection count text
        String selectedText = String.format(activity.getResources().getString(R.string.photoselector_common_photo_selected_number), 0);
        // Writes a literal zero rather than reading the choose view's count.
        activity.selectedCountView.setText(selectedText);

        // Clear the selection counter and release the pager adapter
        SelectionCounter.getInstance().clear();
        activity.pagerAdapter.release();
    }
}
