package org.ixvoro.sys.video.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

import org.ixvoro.sys.media.MediaItemRes;
import org.ixvoro.sys.video.service.VideoMediaItem;

import video.selector.view.VideoChooseClickListener;
import video.selector.view.VideoChooseScrollRunnable;

/**
 * Horizontal strip of the chosen videos; tapping a thumbnail removes it and reports its index.
 */
public class VideoChooseScrollView extends HorizontalScrollView {

    public interface OnScrollVideoRemoveListener {
        void onVideoRemoved(int index);
    }

    /** Told when the delete mark of a picked item is tapped. */
    public interface OnItemDeleteListener {
        void onItemDelete(MediaItemRes item);
    }

    public static class ChooseItem {
        public ImageButton thumbView;
    }

    public LinearLayout topLayout;
    /** Clicked view to its item. */
    public HashMap<View, ChooseItem> map = new HashMap<View, ChooseItem>();
    /** Thumbnail view to the bitmap it shows, recycled on removal. */
    public HashMap<View, Bitmap> bitmapCache = new HashMap<View, Bitmap>();
    public OnScrollVideoRemoveListener removeListener;

    public VideoChooseScrollView(Context context) {
        this(context, null);
    }

    public VideoChooseScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        topLayout = new LinearLayout(context);
        topLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(topLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public static Map getMap(VideoChooseScrollView view) {
        return view.map;
    }

    public static Map getBitmapCache(VideoChooseScrollView view) {
        return view.bitmapCache;
    }

    public static ViewGroup getTopLayout(VideoChooseScrollView view) {
        return view.topLayout;
    }

    public static OnScrollVideoRemoveListener getOnScrollVideoRemoveListener(VideoChooseScrollView view) {
        return view.removeListener;
    }

    public void setOnScrollVideoRemoveListener(OnScrollVideoRemoveListener listener) {
        this.removeListener = listener;
    }

    /**
     * Appends a thumbnail of the video, tagged with it, and scrolls to the end.
     */
    public void addItem(VideoMediaItem item) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        ImageButton thumb = new ImageButton(getContext());
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumb.setPadding(2, 2, 2, 2);
        thumb.setTag(item);
        Bitmap bitmap = null;
        try {
            bitmap = item.loadThumbnail(getContext(), size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            thumb.setImageBitmap(bitmap);
            bitmapCache.put(thumb, bitmap);
        }
        ChooseItem chooseItem = new ChooseItem();
        chooseItem.thumbView = thumb;
        map.put(thumb, chooseItem);
        thumb.setOnClickListener(new VideoChooseClickListener(this, thumb));
        topLayout.addView(thumb, new LinearLayout.LayoutParams(size, size));
        post(new VideoChooseScrollRunnable(this));
    }

    public void updateScroll() {
        fullScroll(FOCUS_RIGHT);
    }
}
