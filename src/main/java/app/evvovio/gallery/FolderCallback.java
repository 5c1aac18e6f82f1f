/*
 * Passes the folder list that FolderLoader posts to the main thread on to the folder adapter, and
 * skips it once the gallery activity is finishing, since the load may end after the screen has
 * closed.
 */
package app.evvovio.gallery;

import app.evvovio.gallery.data.FolderLoader;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.gallery.SlideGalleryActivity;

import java.util.List;

public class FolderCallback implements FolderLoader.FoldersListener {

    public final SlideGalleryActivity activity;
    public final FolderAdapter adapter;

    public FolderCallback(SlideGalleryActivity activity, FolderAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onFoldersLoaded(List<FolderLoader.Folder> folders) {
        if (!activity.isFinishing()) {
            adapter.setFolders(folders);
        }
    }
}
