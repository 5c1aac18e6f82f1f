/*
 * Shows one album's videos in a grid and reports taps to a callback. The owning activity calls
 * setContext, setListener and showItems, usually before the view exists; showItems then builds a
 * fresh VideoGridAdapter with no grid, and onCreateView later finds that adapter and attaches the
 * grid and thumbnail size to it. Grid taps go through GridItemClickListener, which reads the
 * listener and adapter through the static getters. pauseAdapter and resumeAdapter forward to the
 * current adapter and do nothing while there is none.
 */
package app.ui.selector;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import java.util.List;

import app.util.log.ScreenMetrics;
import org.ixvoro.sys.sysvideoselector.R;
import org.ixvoro.sys.video.service.VideoMediaItem;

public class ImageSelectFragment extends Fragment implements
    AdapterView.OnItemClickListener, MediaLoader {
    public GridView gridView;
    public List<VideoMediaItem> items;
    public Context context;
    public boolean singleSelect = false;
    
    public ImageSelectFragment.ItemSelectionCallback listener;
    public VideoGridAdapter adapter;
    
    public static ItemSelectionCallback getListener(ImageSelectFragment fragment) {
        return fragment.listener;
    }
    
    public static VideoGridAdapter getAdapter(ImageSelectFragment fragment) {
        return fragment.adapter;
    }
    
    public void resumeAdapter() {
        if(adapter != null) {
            adapter.resumeItems();
        }
    }
    
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    
    /**
     * createHelper, setupViews and loadData are empty here, so creation loads nothing; the items
     * arrive through showItems.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        createHelper();
        setupViews();
        loadData();
    }
    
    /**
     * Picks the single or multiple grid layout from singleSelect, so setSingleSelect has to be
     * called before the view is created to take effect.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(context == null) {
            context = getActivity();
        }
        
        View fragmentView;
        if (singleSelect) {
            fragmentView = inflater.inflate(R.layout.b_video_single_image_grid_fragment, container, false);
        } else {
            fragmentView = inflater.inflate(R.layout.b_video_mult_image_grid_fragment, container, false);
        }
        
        gridView = (GridView) fragmentView.findViewById(R.id.video_sel_gridView);
        gridView.setOnItemClickListener(new GridItemClickListener(this));
        
        // An adapter built earlier by showItems is reused as it is and keeps its video list; an
        // empty one is created only when none exists.
        if (adapter == null) {
            adapter = new VideoGridAdapter(getActivity());
            adapter.registerDataSetObserver(new AdapterObserver());
        }
        
        adapter.setGridView(gridView);
        int thumbWidth;
        int thumbHeight;
        
        // With integer division on a 1080 by 1920 screen, single select gives a width of (1080 -
        // 30) / 3 = 350 and a height of (1920 / 350 + 2) * 3 + 3 = 24, while multiple select gives
        // 90 and (1080 / 80 + 1) * (1920 / 80 + 1) = 14 * 25 = 350.
        if (singleSelect) {
            thumbWidth = (ScreenMetrics.getScreenWidth(context) - 30) / 3;
            thumbHeight = (ScreenMetrics.getScreenHeight(context) / thumbWidth + 2) * 3 + 3;
        } else {
            thumbWidth = 90;
            thumbHeight = ((ScreenMetrics.getScreenWidth(context) / 80 + 1)
                * (ScreenMetrics.getScreenHeight(context) / 80 + 1));
        }
        
        adapter.setThumbSize(thumbWidth, thumbHeight);
        gridView.setAdapter(adapter);
        return fragmentView;
    }
    
    public void onDestroy() {
        pauseAdapter();
        super.onDestroy();
    }
    
    public void onPause() {
        super.onPause();
    }
    
    public void onResume() {
        super.onResume();
    }
    
    public void setSingleSelect(boolean select) {
        singleSelect = select;
    }
    
    public void setupViews() { }
    
    public void pauseAdapter() {
        if(adapter != null) {
            adapter.pauseItems();
        }
    }
    
    public MediaLoader createHelper() { return null; }
    
    public void loadData() { }
    
    public void setListener(ItemSelectionCallback listener) {
        this.listener = listener;
    }
    
    public void setContext(Context context) {
        this.context = context;
    }
    
    /**
     * Replaces the adapter rather than updating it, and pauses the old one first. If the grid does
     * not exist yet, only the list is stored and sizing waits for onCreateView.
     */
    public void showItems(List<VideoMediaItem> items, boolean keepScrollPosition) {
        pauseAdapter();
        this.items = items;
        adapter = new VideoGridAdapter(context);
        adapter.setGridView(gridView);
        adapter.registerDataSetObserver(new AdapterObserver());
        adapter.setVideoList(items);
        
        if (gridView != null) {
            gridView.setAdapter(adapter);
            int thumbWidth;
            int thumbHeight;
            
            if (singleSelect) {
                thumbWidth = (ScreenMetrics.getScreenWidth(context) - 30) / 3;
                thumbHeight = (ScreenMetrics.getScreenHeight(context) / thumbWidth + 2) * 3 + 3;
                adapter.setThumbSize(thumbWidth, thumbHeight);
            } else {
                thumbWidth = 90;
                thumbHeight = ((ScreenMetrics.getScreenWidth(context) / 80 + 1)
                    * (ScreenMetrics.getScreenHeight(context) / 80 + 1));
            }
            
            adapter.setThumbSize(thumbWidth, thumbHeight);
        }
    }
    
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) { }
    
    /**
     * Registered on every adapter this fragment creates; both callbacks are empty, so data changes
     * trigger nothing here.
     */
    class AdapterObserver extends DataSetObserver {
        public void onChanged() { }
        
        public void onInvalidated() { }
    }
    
    /**
     * Implemented by the object given to setListener, which is called with the tapped
     * VideoMediaItem.
     */
    public interface ItemSelectionCallback {
        void onItemSelected(VideoMediaItem item);
    }
}
