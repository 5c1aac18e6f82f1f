package app.photo.picker;

import android.net.Uri;
import android.view.View;

import java.io.File;

import org.ixvoro.sys.base.ImageMediaItem;
import org.ixvoro.sys.sysphotoselector.CommonSinglePhotoSelectorActivity;

// Handle photo selection in single-photo mode
public class SinglePhotoItemListener implements DirPagerAdapter.PagerCallback {
    public final CommonSinglePhotoSelectorActivity activity;

    public SinglePhotoItemListener(CommonSinglePhotoSelectorActivity activity) {
        this.activity = activity;
    }

    /**
     * A tap returns a file URI built from the item's file path right away. Single mode has no toggle or
     * count.
     */
    @Override
    public void onItemToggled(ImageMediaItem item, View view) {
        // Return selected photo URI
        activity.returnResult(Uri.fromFile(new File(item.getFilePath())));
    }

    /**
     * Left empty because single mode shows no maximum-count prompt.
     */
    @Override
    public void onMaxCountReached() {}
}
