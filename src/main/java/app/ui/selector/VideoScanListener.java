/*
 * When the video scan finishes, binds the resulting library into the activity and then tells the
 * activity the videos are loaded, so onVideosLoaded runs only after bindVideoList has returned.
 */
package app.ui.selector;

import d.a.e.r.scan.VideoLibrary;
import d.a.e.r.scan.ScanListener;

import org.ixvoro.sys.sysvideoselector.MultiVideoSelectorActivity;

public class VideoScanListener implements ScanListener {
    public final MultiVideoSelectorActivity activity;
    
    public VideoScanListener(MultiVideoSelectorActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onScanComplete(VideoLibrary videoLibrary) {
        MultiVideoSelectorActivity.bindVideoList(activity, videoLibrary);
        activity.onVideosLoaded();
    }
}
