package app.photo.picker;

import android.view.View;

import org.ixvoro.sys.sysphotoselector.MultiPhotoSelectorActivity;

// Handles clicks on the folder selection button
public class MultiPhotoFolderClickListener implements View.OnClickListener {
    public final MultiPhotoSelectorActivity activity;

    public MultiPhotoFolderClickListener(MultiPhotoSelectorActivity activity) {
        this.activity = activity;
    }

    /**
     * Only shows the folder panel. This click neither selects nor loads anything.
     */
    @Override
    public void onClick(View v) {
        // Show the folder selection panel when folder button is clicked
        activity.folderPanel.show();
    }
}
