package app.selector;

import android.view.View;

import org.ixvoro.mutimediaselector.MultiVideoImageSelectorActivity;

/**
 * Hides the cut view after a confirm. Does nothing if the view is gone.
 */
public class HideProgressRunnable implements Runnable {

    public final VideoCutCallback host;

    public HideProgressRunnable(VideoCutCallback videoCutCallback) {
        host = videoCutCallback;
    }

    @Override
    public void run() {
        if (MultiVideoImageSelectorActivity.getVideoCutView(host.activity) != null) {
            MultiVideoImageSelectorActivity.getVideoCutView(host.activity).setVisibility(View.GONE);
        }
    }
}
