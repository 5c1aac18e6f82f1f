package app.photo.picker;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import org.ixvoro.sys.sysphotoselector.MultiPhotoSelectorActivity;
import org.ixvoro.sys.sysphotoselector.R;

// Handles back button presses in the photo selector UI
public class MultiPhotoBackClickListener implements View.OnClickListener {
    public final MultiPhotoSelectorActivity activity;

    public MultiPhotoBackClickListener(MultiPhotoSelectorActivity activity) {
        this.activity = activity;
    }

    /**
     * Two-level back: with the album list visible, exit; with the grid showing, return to the
     * album list. Otherwise the click does nothing.
     */
    @Override
    public void onClick(View v) {
        // If album list is visible, exit the picker
        if (activity.albumListView.getVisibility() == View.VISIBLE) {
            activity.exitPicker();
        }
        // If photo grid is visible, go back to album list
        else if (!activity.photoGridFragment.isHidden()) {
            // Reset title to the album label
            activity.titleView.setText(activity.getResources().getString(R.string.lib_album));

            // The grid is released and given the activity as context before the transaction is
            // committed, ready for the next album.
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            activity.photoGridFragment.release();
            activity.photoGridFragment.setContext(activity);
            ft.hide(activity.photoGridFragment);
            ft.commitAllowingStateLoss();

            // Show album selector again
            activity.albumListView.setVisibility(View.VISIBLE);
        }
    }
}
