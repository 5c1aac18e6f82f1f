/*
 * Sets the cover ImageView of a VideoImageShowView from a picture path when run, so the change can
 * be posted to the thread that owns the view.
 */
package app.video.editor.widget;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.ixvoro.videoeditor.widget.VideoImageShowView;

/**
 * Shows the picture at imgPath in the cover image; a null path clears it.
 */
public class CoverImageRunnable implements Runnable {
    public final VideoImageShowView view;
    public final String imgPath;

    public CoverImageRunnable(VideoImageShowView view, String imgPath) {
        this.view = view;
        this.imgPath = imgPath;
    }

    @Override
    public void run() {
        ImageView cover = VideoImageShowView.getCoverView(view);
        if (imgPath == null) {
            cover.setImageDrawable(null);
        } else {
            // Glide loads asynchronously with the view's context and places the picture once it is
            // decoded.
            Glide.with(VideoImageShowView.getViewContext(view)).load(imgPath).into(cover);
        }
    }
}
