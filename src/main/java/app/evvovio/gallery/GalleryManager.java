package app.evvovio.gallery;

import app.evvovio.gallery.data.FolderLoader;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.gallery.data.GalleryImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * State shared by the gallery screens: the picked images in slideshow order and the folder loader.
 */
public class GalleryManager {

    public static GalleryManager instance;

    public final List<GalleryImageItem> selectedItems = new ArrayList<>();
    public final FolderLoader folderLoader = new FolderLoader();
    public boolean slideMode;
    public boolean replaceMode;

    public static synchronized GalleryManager getInstance() {
        if (instance == null) {
            instance = new GalleryManager();
        }
        return instance;
    }

    public void setSlideMode(boolean slideMode, boolean replaceMode) {
        this.slideMode = slideMode;
        this.replaceMode = replaceMode;
    }

    public FolderLoader getFolderLoader() {
        return folderLoader;
    }

    public List<GalleryImageItem> getSelectedItems() {
        return selectedItems;
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * Puts item in place of the picked image at index; an index out of range changes nothing.
     */
    public void replace(int index, GalleryImageItem item) {
        if (index >= 0 && index < selectedItems.size()) {
            selectedItems.set(index, item);
        }
    }

    public void release() {
        selectedItems.clear();
        slideMode = false;
        replaceMode = false;
    }
}
