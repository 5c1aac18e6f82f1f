/*
 * Receives one folder's images from FolderLoader on the main thread and fills the gallery screen's
 * title and photo grid, unless the activity is already finishing.
 */
package app.evvovio.gallery;

import app.evvovio.gallery.data.FolderLoader;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.gallery.SlideGalleryActivity;
import com.rensavo.muisc.videoeditor.video.effect.valtatro.gallery.data.GalleryImageItem;

import java.util.List;

/**
 * Shows a loaded folder: its name as the title and its images in the grid.
 */
public class FolderItemsCallback implements FolderLoader.ItemsListener {

    public final SlideGalleryActivity activity;

    public FolderItemsCallback(SlideGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemsLoaded(String folder, List<GalleryImageItem> items) {
        // The load runs on a pool thread and may finish after the screen is closed.
        if (activity.isFinishing()) {
            return;
        }
        activity.folderTitle.setText(folder);
        activity.photoAdapter.setItems(items);
    }
}
