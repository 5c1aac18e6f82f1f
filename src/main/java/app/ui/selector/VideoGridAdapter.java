/*
 * Supplies the thumbnail views for a grid of VideoMediaItem entries. setVideoList, setGridView and
 * setThumbSize fill in its state after construction. getView then builds or recycles a
 * VideoGridItemView, tags its image views with the item id, and asks it to load the thumbnail at
 * the stored size. Every item view that has been bound is remembered in viewMap, so pauseItems and
 * resumeItems can reach them all at once.
 */
package app.ui.selector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import video.selector.view.VideoGridItemView;
import org.ixvoro.sys.sysvideoselector.R;
import org.ixvoro.sys.video.service.VideoMediaItem;

public class VideoGridAdapter extends BaseAdapter implements MediaLoader {
    public final Context context;
    public List<VideoMediaItem> videoList;
    public LayoutInflater inflater;
    public AbsListView.LayoutParams layoutParams;
    public GridView gridView = null;
    /**
     * These stay 0 until setThumbSize is called; getView passes them straight to loadImage.
     */
    public int thumbWidth = 0;
    public int thumbHeight = 0;
    /**
     * Used as a set: each view maps to itself and entries are only ever added, so the map holds
     * every item view that getView has handed out.
     */
    public HashMap<VideoGridItemView, VideoGridItemView> viewMap;
    
    public VideoGridAdapter(Context context) {
        this.gridView = null;
        this.thumbWidth = 0;
        this.thumbHeight = 0;
        this.viewMap = new HashMap();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutParams = new AbsListView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        // createHelper, setupLayout and loadData have empty bodies here, so construction only
        // prepares the inflater and the layout params.
        createHelper();
        setupLayout();
        loadData();
    }
    
    public void setThumbSize(int width, int height) {
        this.thumbWidth = width;
        this.thumbHeight = height;
    }
    
    /**
     * Clears the image on every tracked view. Only the first view in the HashMap's iteration
     * order, which is unspecified, also gets pauseLoading, which stops the shared loader.
     */
    public void pauseItems() {
        boolean isFirst = false;
        Set<VideoGridItemView> items = viewMap.keySet();
        Iterator<VideoGridItemView> iterator = items.iterator();
        while (iterator.hasNext()) {
            VideoGridItemView entry = iterator.next();
            entry.clearImage();
            if(!isFirst) {
                isFirst = true;
                entry.pauseLoading();
            }
        }
    }
    
    /**
     * Clears the image on every tracked view. Only the first view in iteration order also gets
     * resumeLoading.
     */
    public void resumeItems() {
        boolean isFirst = false;
        Set<VideoGridItemView> items = viewMap.keySet();
        Iterator<VideoGridItemView> iterator = items.iterator();
        while (iterator.hasNext()) {
            VideoGridItemView entry = iterator.next();
            entry.clearImage();
            if(!isFirst) {
                isFirst = true;
                entry.resumeLoading();
            }
        }
    }
    
    @Override
    public int getCount() {
        // A null list counts as empty, so the grid asks for no views before setVideoList is
        // called.
        return videoList == null ? 0 : videoList.size();
    }
    
    @Override
    public Object getItem(int position) {
        return videoList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // Ids are positions, and hasStableIds declares them stable.
        return (long) position;
    }
    
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        VideoMediaItem item = videoList.get(position);
        
        if (view == null) {
            view = new VideoGridItemView(context);
        }
        VideoGridItemView itemView = (VideoGridItemView) view;
        // A recycled view is already a key, so it is not stored a second time.
        if (viewMap.get(itemView) == null) {
            viewMap.put(itemView, itemView);
        }
        
        // Reset on every bind, because a recycled view keeps whatever visibility its previous item
        // left.
        itemView.findViewById(R.id.video_sel_video_img).setVisibility(
            View.INVISIBLE);
        // Tags are set only once a grid is attached; for an item with id 42 they become
        // GridViewImageView42 and GridViewImageViewVideo42.
        if (gridView != null) {
            itemView.findViewById(R.id.video_sel_imgView).setTag(
                "GridViewImageView" + item.getId());
            itemView.findViewById(R.id.video_sel_video_img).setTag(
                "GridViewImageViewVideo" + item.getId());
            itemView.setGridView(gridView);
        }
        
        itemView.loadImage(item, thumbWidth, thumbHeight);
        return view;
    }
    
    public void setGridView(GridView grid) {
        gridView = grid;
    }
    
    public void setupLayout() { }
    
    public MediaLoader createHelper() { return null; }
    
    public void loadData() { }
    
    public void setVideoList(List<VideoMediaItem> items) {
        videoList = items;
    }
    
    public boolean hasStableIds() {
        return true;
    }
    
    public int getItemViewType(int position) {
        return 0;
    }
    
    public int getViewTypeCount() {
        return 2;
    }
}
