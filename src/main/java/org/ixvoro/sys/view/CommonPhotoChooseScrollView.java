package org.ixvoro.sys.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.ixvoro.sys.base.ImageMediaItem;

import photo.selector.view.PhotoChooseClickListener;
import photo.selector.view.PhotoChooseScrollRunnable;

/**
 * Strip of the photos chosen in the common selector, one thumbnail per pick (a photo picked twice
 * shows twice); tapping a thumbnail removes that pick and tells the listener.
 */
public class CommonPhotoChooseScrollView extends MediaChooseScrollView {

    public interface OnScrollChooseRemoveListener {
        void onPhotoRemoved(ImageMediaItem item);
    }

    public static class ChooseItem {
        public ImageView thumbView;
    }

    public OnScrollChooseRemoveListener removeListener;

    public CommonPhotoChooseScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        ChooseItem chooseItem = new ChooseItem();
        chooseItem.thumbView = new ImageView(getContext());
        addThumb(chooseItem.thumbView, item, chooseItem, new PhotoChooseClickListener(this, chooseItem.thumbView));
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
}
