package app.video.editor.widget;

import android.opengl.GLES20;

import org.ixvoro.videoeditor.widget.VideoImageShowView;

/**
 * Runs on the GL thread of the view's GPUVideoView and clears its surface to transparent.
 */
public class CleanupRunnable implements Runnable {
    public final VideoImageShowView view;

    public CleanupRunnable(VideoImageShowView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (VideoImageShowView.getVideoView(view) == null) {
            return;
        }
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
