/*
 * Handles the back button of the video selector in two steps: while the album list is visible it
 * closes the activity, and while an album's grid is shown it hides that grid and brings the album
 * list back.
 */
package app.ui.selector;

import androidx.fragment.app.FragmentTransaction;

import android.view.View;

import org.ixvoro.sys.sysvideoselector.MultiVideoSelectorActivity;
import org.ixvoro.sys.sysvideoselector.R;

public class AlbumBackListener implements View.OnClickListener {
    public final MultiVideoSelectorActivity activity;
    
    public AlbumBackListener(MultiVideoSelectorActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        // The list's visibility serves as the state flag here; AlbumItemClickListener sets it to
        // INVISIBLE when an album opens.
        if (activity.listView.getVisibility() == View.VISIBLE) {
            activity.finish();
            return;
        }
        
        if (!activity.selectorFragment.isHidden()) {
            activity.titleText.setText(activity.getResources().getString(
                R.string.video_lib_album));
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            activity.selectorFragment.pauseAdapter();
            activity.selectorFragment.setContext(activity);
            transaction.hide(activity.selectorFragment);
            transaction.commit();
            activity.listView.setVisibility(View.VISIBLE);
        }
    }
}
