/*
 * Queries the external image table of MediaStore, newest first, and adds one ImageMediaItem per
 * row to a new MediaBucketStore in that order. loadBuckets runs the query on the calling thread
 * and closes the cursor on every path.
 */
package app.media.loader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import org.ixvoro.sys.base.ImageMediaItem;

/**
 * Reads the images of the external MediaStore into a {@link MediaBucketStore}, newest first.
 */
public class MediaScanRequest implements MediaComponent {
    public static String TAG = "MediaScanRequest";

    /**
     * Returns null when the query fails (no provider, no permission), an empty store for no rows.
     */
    public MediaBucketStore loadBuckets(Context context) {
        MediaBucketStore store = new MediaBucketStore(context);
        Cursor cursor = null;
        try {
            String[] columns = new String[] {
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.ORIENTATION,
                    MediaStore.Images.Media.DATE_MODIFIED};
            // Descending DATE_MODIFIED is what gives the store its newest-first order.
            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    columns, null, null,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            // A null cursor makes this call throw, and the catch turns that into a null result. A
            // query with no rows skips the loop and returns the empty store.
            if (cursor.moveToFirst()) {
                final int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                final int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // The bucket columns use getColumnIndex, which returns -1 instead of throwing when
                // a column is absent; the other columns must exist.
                final int bucketIdIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                final int bucketNameIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                final int orientationIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION);
                final int dateModifiedIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);
                do {
                    ImageMediaItem item = new ImageMediaItem();
                    item.setMediaId(cursor.getString(idIndex));
                    item.setBucketId(cursor.getString(bucketIdIndex));
                    item.setBucketName(cursor.getString(bucketNameIndex));
                    item.setFilePath(cursor.getString(dataIndex));
                    // DATE_MODIFIED is in seconds.
                    item.setDateAdded(cursor.getLong(dateModifiedIndex) * 1000L);
                    // ORIENTATION holds a rotation in degrees, such as 0, 90, 180 or 270.
                    item.setRotation(cursor.getInt(orientationIndex));
                    store.addItem(item);
                } while (cursor.moveToNext());
            }
            // The finally block still closes the cursor before this store is returned.
            return store;
        } catch (Exception e) {
            Log.e(TAG, "Read images db failed " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only after an exception; the partly filled store is dropped.
        return null;
    }
}
