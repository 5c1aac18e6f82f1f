package org.ixvoro.sys.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

import app.util.log.ScreenMetrics;

import org.ixvoro.sys.media.MediaItemRes;

/**
 * Horizontal strip of chosen media thumbnails: the part the photo and video strips share.
 */
public class MediaChooseScrollView extends HorizontalScrollView {

    public LinearLayout topLayout;
    /** Clicked view to its item. */
    public HashMap<View, Object> map = new HashMap<View, Object>();
    /** Thumbnail view to the bitmap it shows, recycled on removal. */
    public HashMap<View, Bitmap> bitmapCache = new HashMap<View, Bitmap>();

    public MediaChooseScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        topLayout = new LinearLayout(context);
        topLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(topLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public static Map getMap(MediaChooseScrollView view) {
        return view.map;
    }

    public static Map getBitmapCache(MediaChooseScrollView view) {
        return view.bitmapCache;
    }

    public static ViewGroup getTopLayout(MediaChooseScrollView view) {
        return view.topLayout;
    }

    /**
     * Appends the thumbnail view showing the item, tagged with it and mapped to its choose item.
     */
    protected void addThumb(ImageView thumb, MediaItemRes item, Object chooseItem, OnClickListener listener) {
        int size = ScreenMetrics.dpToPx(getContext(), 60);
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
        map.put(thumb, chooseItem);
        thumb.setOnClickListener(listener);
        topLayout.addView(thumb, new LinearLayout.LayoutParams(size, size));
    }

    public void updateScroll() {
        fullScroll(FOCUS_RIGHT);
    }
}
