package app.video.editor.widget;

import android.view.View;

import org.ixvoro.videoeditor.widget.VideoImageShowView;

/**
 * Hides the cover image while the slideshow plays and shows it again when it stops.
 */
public class VisibilityRunnable implements Runnable {
    public final VideoImageShowView view;
    public final boolean play;

    public VisibilityRunnable(VideoImageShowView view, boolean play) {
        this.view = view;
        this.play = play;
    }

    @Override
    public void run() {
        VideoImageShowView.getCoverView(view).setVisibility(play ? View.GONE : View.VISIBLE);
    }
}
