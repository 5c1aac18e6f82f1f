package org.ixvoro.sys.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import org.ixvoro.sys.base.ImageMediaItem;

import photo.selector.view.PhotoRemoveClickListener;
import photo.selector.view.PhotoScrollRunnable;

/**
 * Horizontal strip of the chosen photos; tapping a thumbnail removes it and tells the listener.
 */
public class PhotoChooseScrollView extends MediaChooseScrollView {

    public interface OnScrollChooseRemoveListener {
        void onPhotoRemoved(ImageMediaItem item);
    }

    public static class ChooseItem {
        public ImageButton thumbView;
    }

    public OnScrollChooseRemoveListener removeListener;

    public PhotoChooseScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        ChooseItem chooseItem = new ChooseItem();
        chooseItem.thumbView = new ImageButton(getContext());
        addThumb(chooseItem.thumbView, item, chooseItem, new PhotoRemoveClickListener(this, chooseItem.thumbView));
        post(new PhotoScrollRunnable(this));
    }
}
