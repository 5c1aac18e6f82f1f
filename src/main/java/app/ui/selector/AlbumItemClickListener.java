/*
 * Opens the tapped album: it takes that album's video list from the activity's album adapter,
 * shows it in the shared ImageSelectFragment, sets the title to the album name and hides the album
 * list.
 */
package app.ui.selector;

import androidx.fragment.app.FragmentTransaction;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import org.ixvoro.sys.sysvideoselector.MultiVideoSelectorActivity;
import org.ixvoro.sys.sysvideoselector.R;
import org.ixvoro.sys.video.service.VideoMediaItem;

public class AlbumItemClickListener implements AdapterView.OnItemClickListener {
    public final MultiVideoSelectorActivity activity;
    
    public AlbumItemClickListener(MultiVideoSelectorActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<VideoMediaItem> items = (List<VideoMediaItem>) activity.adapter
            .getItem(position);
        
        // The fragment is created on the first tap only, with its listener and container set once;
        // later taps pause its old adapter and reuse the same fragment.
        if (activity.selectorFragment == null) {
            activity.selectorFragment = new ImageSelectFragment();
            activity.selectorFragment.setContext(activity);
            activity.selectorFragment.setListener(activity);
            // The items are given before the fragment is added, so its view does not exist yet;
            // onCreateView later attaches the grid to the adapter built here.
            activity.selectorFragment.showItems(items, false);
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.video_sel_container, activity.selectorFragment);
            // commitAllowingStateLoss lets the add go through even after the activity state has
            // been saved, where a plain commit would throw.
            transaction.commitAllowingStateLoss();
        } else {
            activity.selectorFragment.pauseAdapter();
            activity.selectorFragment.setContext(activity);
            activity.selectorFragment.showItems(items, true);
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.show(activity.selectorFragment);
            transaction.commit();
        }
        
        String albumName = activity.adapter.getBucketName(position);
        activity.titleText.setText(albumName);
        activity.listView.setVisibility(View.INVISIBLE);
    }
}
