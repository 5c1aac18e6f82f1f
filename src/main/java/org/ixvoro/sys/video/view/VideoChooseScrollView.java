package org.ixvoro.sys.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import org.ixvoro.sys.media.MediaItemRes;
import org.ixvoro.sys.video.service.VideoMediaItem;
import org.ixvoro.sys.view.MediaChooseScrollView;

import video.selector.view.VideoChooseClickListener;
import video.selector.view.VideoChooseScrollRunnable;

/**
 * Horizontal strip of the chosen videos; tapping a thumbnail removes it and reports its index.
 */
public class VideoChooseScrollView extends MediaChooseScrollView {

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

    public OnScrollVideoRemoveListener removeListener;

    public VideoChooseScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        ChooseItem chooseItem = new ChooseItem();
        chooseItem.thumbView = new ImageButton(getContext());
        addThumb(chooseItem.thumbView, item, chooseItem, new VideoChooseClickListener(this, chooseItem.thumbView));
        post(new VideoChooseScrollRunnable(this));
    }
}
