package org.ixvoro.sys.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ixvoro.sys.base.ImageMediaItem;

import photo.selector.view.PhotoChooseClickListener;
import photo.selector.view.PhotoChooseScrollRunnable;

/**
 * Strip of the photos chosen in the common selector, one thumbnail per pick (a photo picked twice
 * shows twice); tapping a thumbnail removes that pick and tells the listener.
 */
public class CommonPhotoChooseScrollView extends HorizontalScrollView {

    public interface OnScrollChooseRemoveListener {
        void onPhotoRemoved(ImageMediaItem item);
    }

    public static class ChooseItem {
        public ImageView thumbView;
    }

    public LinearLayout topLayout;
    /** Clicked view to its item. */
    public HashMap<View, ChooseItem> map = new HashMap<View, ChooseItem>();
    /** Thumbnail view to the bitmap it shows, recycled on removal. */
    public HashMap<View, Bitmap> bitmapCache = new HashMap<View, Bitmap>();
    public OnScrollChooseRemoveListener removeListener;

    public CommonPhotoChooseScrollView(Context context) {
        this(context, null);
    }

    public CommonPhotoChooseScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        topLayout = new LinearLayout(context);
        topLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(topLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public static Map getMap(CommonPhotoChooseScrollView view) {
        return view.map;
    }

    public static Map getBitmapCache(CommonPhotoChooseScrollView view) {
        return view.bitmapCache;
    }

    public static ViewGroup getTopLayout(CommonPhotoChooseScrollView view) {
        return view.topLayout;
    }

    public static OnScrollChooseRemoveListener getOnScrollChooseRemoveListener(CommonPhotoChooseScrollView view) {
        return view.removeListener;
    }

    public void setOnScrollChooseRemoveListener(OnScrollChooseRemoveListener listener) {
        this.removeListener = listener;
    }

    /**
     * Adds one pick of the item at the end of the strip.
     */
    public void toggleItem(ImageMediaItem item) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        ImageView thumb = new ImageView(getContext());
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
        thumb.setOnClickListener(new PhotoChooseClickListener(this, thumb));
        topLayout.addView(thumb, new LinearLayout.LayoutParams(size, size));
        refresh();
    }

    /**
     * Removes every pick and recycles the thumbnails.
     */
    public void clearSelections() {
        for (Bitmap bitmap : bitmapCache.values()) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmapCache.clear();
        map.clear();
        topLayout.removeAllViews();
    }

    public void refresh() {
        post(new PhotoChooseScrollRunnable(this));
    }

    public int getItemCount() {
        return topLayout.getChildCount();
    }

    /** The picks in strip order. */
    public List<ImageMediaItem> getItems() {
        List<ImageMediaItem> items = new ArrayList<ImageMediaItem>();
        for (int i = 0; i < topLayout.getChildCount(); i++) {
            items.add((ImageMediaItem) topLayout.getChildAt(i).getTag());
        }
        return items;
    }

    public void updateScroll() {
        fullScroll(FOCUS_RIGHT);
    }
}
