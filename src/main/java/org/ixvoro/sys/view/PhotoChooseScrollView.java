package org.ixvoro.sys.view;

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

import org.ixvoro.sys.base.ImageMediaItem;

import photo.selector.view.PhotoRemoveClickListener;
import photo.selector.view.PhotoScrollRunnable;

/**
 * Horizontal strip of the chosen photos; tapping a thumbnail removes it and tells the listener.
 */
public class PhotoChooseScrollView extends HorizontalScrollView {

    public interface OnScrollChooseRemoveListener {
        void onPhotoRemoved(ImageMediaItem item);
    }

    public static class ChooseItem {
        public ImageButton thumbView;
    }

    public LinearLayout topLayout;
    /** Clicked view to its item. */
    public HashMap<View, ChooseItem> map = new HashMap<View, ChooseItem>();
    /** Thumbnail view to the bitmap it shows, recycled on removal. */
    public HashMap<View, Bitmap> bitmapCache = new HashMap<View, Bitmap>();
    public OnScrollChooseRemoveListener removeListener;

    public PhotoChooseScrollView(Context context) {
        this(context, null);
    }

    public PhotoChooseScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        topLayout = new LinearLayout(context);
        topLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(topLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public static Map getMap(PhotoChooseScrollView view) {
        return view.map;
    }

    public static Map getBitmapCache(PhotoChooseScrollView view) {
        return view.bitmapCache;
    }

    public static ViewGroup getTopLayout(PhotoChooseScrollView view) {
        return view.topLayout;
    }

    public static OnScrollChooseRemoveListener getOnScrollChooseRemoveListener(PhotoChooseScrollView view) {
        return view.removeListener;
    }

    public void setOnScrollChooseRemoveListener(OnScrollChooseRemoveListener listener) {
        this.removeListener = listener;
    }

    /**
     * Appends a thumbnail of the item, tagged with it, and scrolls to the end.
     */
    public void addItem(ImageMediaItem item) {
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
        thumb.setOnClickListener(new PhotoRemoveClickListener(this, thumb));
        topLayout.addView(thumb, new LinearLayout.LayoutParams(size, size));
        post(new PhotoScrollRunnable(this));
    }

    public void updateScroll() {
        fullScroll(FOCUS_RIGHT);
    }
}
