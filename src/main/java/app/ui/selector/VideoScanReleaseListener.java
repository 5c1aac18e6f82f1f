/*
 * Works like VideoScanListener, but calls ScanManager.release() after binding the library and
 * before notifying the activity, so the activity's loaded callback runs after the release.
 */
package app.ui.selector;

import d.a.e.r.scan.ScanManager;
import d.a.e.r.scan.ScanListener;
import d.a.e.r.scan.VideoLibrary;

import org.ixvoro.sys.sysvideoselector.MultiVideoSelectorActivity;

public class VideoScanReleaseListener implements ScanListener {
    public final MultiVideoSelectorActivity activity;
    
    public VideoScanReleaseListener(MultiVideoSelectorActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onScanComplete(VideoLibrary videoLibrary) {
        MultiVideoSelectorActivity.bindVideoList(activity, videoLibrary);
        ScanManager.release();
        activity.onVideosLoaded();
    }
}
