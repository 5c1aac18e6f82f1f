/*
 * Hides the video cut view once a cut is confirmed; VideoCutCallback posts it to the UI thread.
 */
package app.selector;

import android.view.View;

import org.ixvoro.mutimediaselector.MultiVideoImageSelectorActivity;

public class HideCutViewOnConfirmRunnable implements Runnable {

    public final VideoCutCallback host;

    public HideCutViewOnConfirmRunnable(VideoCutCallback videoCutCallback) {
        host = videoCutCallback;
    }

    @Override
    public void run() {
        // GONE also frees the view's layout space; with no cut view there is nothing to hide.
        if (MultiVideoImageSelectorActivity.getVideoCutView(host.activity) != null) {
            MultiVideoImageSelectorActivity.getVideoCutView(host.activity).setVisibility(View.GONE);
        }
    }
}
