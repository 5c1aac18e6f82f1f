/*
 * Each load runs a full MediaStore image query on a pool thread, then posts the result through the
 * main-thread executor. loadFolders groups the query into one Folder per bucket name, in the order
 * the names first appear, and load filters the same query down to one bucket. Nothing is cached,
 * so every call queries again.
 */
package app.evvovio.gallery.data;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.image.cache.ThreadPoolExecutors;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.gallery.data.GalleryImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device images from MediaStore, newest first, on a pool thread and hands folders or
 * one folder's images to the main thread. A folder is a bucket display name.
 */
public class FolderLoader {

    public interface FoldersListener {
        void onFoldersLoaded(List<Folder> folders);
    }

    public interface ItemsListener {
        void onItemsLoaded(String folder, List<GalleryImageItem> items);
    }

    /**
     * Filled only by loadFolders: cover is the first, and so newest, image met for the bucket, and
     * count is the number of images with that bucket name.
     */
    public static class Folder {
        public String name;
        public GalleryImageItem cover;
        public int count;
    }

    public void loadFolders(final Context context, final FoldersListener listener) {
        ThreadPoolExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // LinkedHashMap keeps insertion order, so folders come out ordered by their newest
                // image.
                Map<String, Folder> folders = new LinkedHashMap<>();
                for (GalleryImageItem item : queryImages(context)) {
                    Folder folder = folders.get(item.getBucketName());
                    if (folder == null) {
                        folder = new Folder();
                        folder.name = item.getBucketName();
                        folder.cover = item;
                        folders.put(folder.name, folder);
                    }
                    folder.count++;
                }
                // The values are copied into a list held in a final local, so the posted Runnable
                // can use it.
                final List<Folder> result = new ArrayList<>(folders.values());
                ThreadPoolExecutors.MainThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFoldersLoaded(result);
                    }
                });
            }
        });
    }

    /**
     * Loads one folder's images after a camera tile (an item with checked set). A null folder means
     * the folder of the newest image.
     */
    public void load(final String folder, final ItemsListener listener, final Context context) {
        ThreadPoolExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<GalleryImageItem> images = queryImages(context);
                String name = folder;
                // With no images at all, name stays null and the result is only the camera tile
                // with a null title.
                if (name == null && !images.isEmpty()) {
                    name = images.get(0).getBucketName();
                }
                final List<GalleryImageItem> items = new ArrayList<>();
                GalleryImageItem camera = new GalleryImageItem();
                camera.setChecked(true);
                // The camera tile also carries the bucket name, though it holds no image.
                camera.setBucketName(name);
                items.add(camera);
                for (GalleryImageItem item : images) {
                    // TextUtils.equals treats two nulls as equal, so images with a null bucket
                    // name match a null folder name.
                    if (TextUtils.equals(name, item.getBucketName())) {
                        items.add(item);
                    }
                }
                final String shown = name;
                ThreadPoolExecutors.MainThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.onItemsLoaded(shown, items);
                    }
                });
            }
        });
    }

    public List<GalleryImageItem> queryImages(Context context) {
        List<GalleryImageItem> items = new ArrayList<>();
        // The column order in this projection fixes the indexes 0 to 6 read below.
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.ORIENTATION};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                GalleryImageItem item = new GalleryImageItem();
                item.setMediaId(cursor.getString(0));
                item.setFilePath(cursor.getString(1));
                item.setBucketId(cursor.getString(2));
                item.setBucketName(cursor.getString(3));
                // DATE_ADDED is stored in seconds, so it is scaled to milliseconds; DATE_TAKEN is
                // already in milliseconds.
                item.setDateAdded(cursor.getLong(4) * 1000L);
                item.setDateTaken(cursor.getLong(5));
                item.setRotation(cursor.getInt(6));
                items.add(item);
            }
        } catch (Exception e) {
            // A failed query is logged, and the method returns the images read so far, possibly
            // none.
            e.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released both on normal exit and after an
            // exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }
}
