/*
 * Runnable that hides the activity's video cut view, posted when preview stops.
 */
package app.selector;

import android.view.View;

import org.ixvoro.mutimediaselector.MultiVideoImageSelectorActivity;

/**
 * Same as HideCutViewOnConfirmRunnable, but posted when preview stops instead of on confirm.
 */
public class HideCutViewOnPreviewStopRunnable implements Runnable {

    public final VideoCutCallback host;

    public HideCutViewOnPreviewStopRunnable(VideoCutCallback videoCutCallback) {
        host = videoCutCallback;
    }

    @Override
    public void run() {
        // The view is looked up twice; the null check means a missing view leaves nothing to hide.
        if (MultiVideoImageSelectorActivity.getVideoCutView(host.activity) != null) {
            MultiVideoImageSelectorActivity.getVideoCutView(host.activity).setVisibility(View.GONE);
        }
    }
}
