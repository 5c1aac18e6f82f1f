package app.selector;

import android.view.View;

import org.ixvoro.mutimediaselector.MultiVideoImageSelectorActivity;

/**
 * Same as HideProgressRunnable, but posted when preview stops instead of on confirm.
 */
public class HideProgressRunnableAlt implements Runnable {

    public final VideoCutCallback host;

    public HideProgressRunnableAlt(VideoCutCallback videoCutCallback) {
        host = videoCutCallback;
    }

    @Override
    public void run() {
        if (MultiVideoImageSelectorActivity.getVideoCutView(host.activity) != null) {
            MultiVideoImageSelectorActivity.getVideoCutView(host.activity).setVisibility(View.GONE);
        }
    }
}
