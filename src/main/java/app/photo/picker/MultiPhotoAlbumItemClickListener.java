package app.photo.picker;

import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import org.ixvoro.sys.sysphotoselector.MultiPhotoSelectorActivity;
import org.ixvoro.sys.sysphotoselector.R;

import app.util.log.ScreenMetrics;

// Listener for album item selection in the multi-photo selector screen
public class MultiPhotoAlbumItemClickListener implements AdapterView.OnItemClickListener {
    public final MultiPhotoSelectorActivity activity;

    // Constructor to initialize the activity reference
    public MultiPhotoAlbumItemClickListener(MultiPhotoSelectorActivity activity) {
        this.activity = activity;
    }

    /**
     * The album at this position supplies the items. The first click creates and adds the grid
     * fragment; later clicks reuse it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Retrieve the album items based on the clicked position
        List albumItems = (List) activity.albumAdapter.getItem(position);

        // Initialize the PhotoGridFragment if it's not already initialized
        if (activity.photoGridFragment == null) {
            // Passes a quarter of the screen width, e.g. 1080px gives 270.
            activity.photoGridFragment = PhotoGridFragment.newInstance(ScreenMetrics.getScreenWidth(activity) / 4);
            // These activity items, with the single-mode flag, are replaced a few lines below by
            // the clicked album's items with false.
            activity.photoGridFragment.setItems(MultiPhotoSelectorActivity.getItems(activity), MultiPhotoSelectorActivity.isSingleMode(activity));
            activity.photoGridFragment.setColumns(MultiPhotoSelectorActivity.getColumnCount(activity));
            activity.photoGridFragment.setContext(activity);
            activity.photoGridFragment.setListener(activity);

            // Add the PhotoGridFragment to the fragment container
            activity.photoGridFragment.setItems(albumItems, false);
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, activity.photoGridFragment);
            transaction.commitAllowingStateLoss();
        } else {
            // If already initialized, release resources and reinitialize
            activity.photoGridFragment.release();
            // The reused fragment is released first, then given the activity context and the new
            // album with true as the second argument.
            activity.photoGridFragment.setContext(activity);
            activity.photoGridFragment.setItems(albumItems, true);

            // Show the existing fragment
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.show(activity.photoGridFragment);
            transaction.commitAllowingStateLoss();
        }

        // Update the title to reflect the selected album name
        String titleText = activity.albumAdapter.getBucketName(position);
        // The title is read from the same position as the items, so the two match.
        activity.titleView.setText(titleText);

        // Hide the album list view after selection
        activity.albumListView.setVisibility(View.INVISIBLE);
    }
}
