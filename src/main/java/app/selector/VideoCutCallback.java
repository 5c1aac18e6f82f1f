/*
 * Receives the cut view's results for the selector activity: a confirmed item joins the selected
 * list, and both confirming and stopping the preview hide the cut view on the UI thread.
 */
package app.selector;

import org.ixvoro.mutimediaselector.MultiVideoImageSelectorActivity;
import org.ixvoro.mutimediaselector.cut.VI_VideoCutView;
import org.ixvoro.sys.video.service.VideoMediaItem;

public class VideoCutCallback implements VI_VideoCutView.OnCutClickListener {

    public final MultiVideoImageSelectorActivity activity;

    public VideoCutCallback(MultiVideoImageSelectorActivity selectorActivity) {
        activity = selectorActivity;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onConfirm(VideoMediaItem mediaItem) {
        // The hide is posted even when no item or selection list is present, so confirming always
        // closes the cut view.
        if (activity.selectedView != null && mediaItem != null) {
            activity.selectedView.addItem(mediaItem);
        }
        activity.runOnUiThread(new HideCutViewOnConfirmRunnable(this));
    }

    @Override
    public void onSelectionChanged(int start, int end, int all) {

    }

    @Override
    public void onPreviewStop() {
        activity.runOnUiThread(new HideCutViewOnPreviewStopRunnable(this));
    }
}
