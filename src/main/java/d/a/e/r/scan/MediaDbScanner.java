/*
 * Queries the platform MediaStore for external videos, newest added first, and builds a
 * VideoLibrary from the rows. A row is kept only if its file exists, it lasts at least one second,
 * and it has one of a fixed set of extensions. Each kept row becomes a VideoMediaItem that addItem
 * groups by bucket id. Any exception during the query or the row walk discards the partial result
 * and returns null, and the cursor is closed on every path.
 */
package d.a.e.r.scan;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

import org.ixvoro.sys.video.service.VideoMediaItem;

/**
 * Media scanner.
 * 
 */
public class MediaDbScanner implements VideoItemMarker {
    /**
     * Tag used by the failure log.
     */
    public static String TAG = "MediaDbScan";

    /**
     * Factory used for every accepted row, which a subclass can override to supply another item
     * instance.
     */
    public VideoMediaItem newItem() {
        return new VideoMediaItem();
    }

    /**
     * Runs synchronously on the calling thread, so callers such as ScanTask and AsyncMediaScanner
     * invoke it from a worker thread.
     */
    public VideoLibrary scan(Context context) {
        VideoLibrary library = new VideoLibrary(context);
        Cursor cursor = null;
        try {
            // The numbered comments only record positions. The code reads columns by name through
            // the index lookups below, not by these positions.
            String[] projection = new String[] {
                    /* 0 */MediaStore.Video.Media._ID,
                    /* 1 */MediaStore.Video.Media.DATA,
                    /* 2 */MediaStore.Video.Media.DATE_TAKEN,
                    /* 3 */"bucket_id",
                    /* 4 */"bucket_display_name",
                    /* 5 */MediaStore.Video.Media.SIZE,
                    /* 6 */MediaStore.Video.Media.DURATION,
                    /* 7 */MediaStore.Video.Media.DATE_ADDED,
                    /* 8 */MediaStore.Video.Media.DATE_MODIFIED,
                    /* 9 */MediaStore.Video.Media.WIDTH,
                    /* 10 */MediaStore.Video.Media.HEIGHT,
            };
            // Sorting by DATE_ADDED descending makes each bucket's list run newest first, since
            // items are appended in cursor order.
            cursor = context
                    .getContentResolver().query(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            projection,
                            null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");

            // An empty result skips the loop and returns a library with no items.
            if (cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException for a missing column,
                // which the catch turns into a null result.
                final int idColumn = cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media._ID);
                // The bucket columns use getColumnIndex, which returns -1 instead of throwing when
                // the column is absent.
                final int bucketIdColumn = cursor
                        .getColumnIndex("bucket_id");
                final int bucketNameColumn = cursor
                        .getColumnIndex("bucket_display_name");
                final int dataColumn = cursor.getColumnIndexOrThrow(
                        MediaStore.Video.Media.DATA);
                final int dateAddedColumn = cursor.getColumnIndexOrThrow(
                        MediaStore.Video.Media.DATE_ADDED);
                final int sizeColumn = cursor.getColumnIndexOrThrow(
                        MediaStore.Video.Media.SIZE);
                final int durationColumn = cursor.getColumnIndexOrThrow(
                        MediaStore.Video.Media.DURATION);
                final int widthColumn = cursor.getColumnIndexOrThrow(
                        MediaStore.Video.Media.WIDTH);
                final int heightColumn = cursor.getColumnIndexOrThrow(
                        MediaStore.Video.Media.HEIGHT);
                do {
                    // MediaStore reports duration in milliseconds.
                    long duration = cursor.getLong(durationColumn);
                    String filePath = cursor.getString(dataColumn);
                    Log.i("SysVideoSelector", "video file : " + filePath);
                    File videoFile =
                            new File(filePath);
                    // Skips stale database rows whose file is no longer on disk.
                    if (videoFile.exists() == false) {
                        continue;
                    }
                    // Skips clips shorter than one second: 999 ms is dropped and 1000 ms is kept.
                    if (duration < 1000) {
                        continue;
                    }
                    boolean valid = false;
                    // The extension is whatever follows the last dot. "clip.Mp4" gives "Mp4",
                    // which matches case-insensitively. A path with no dot is skipped entirely.
                    int dotIndex = filePath.lastIndexOf(".");
                    if (dotIndex >= 0) {
                        String extension = filePath.substring(dotIndex + 1);
                        if (extension.equalsIgnoreCase("MP4")) {
                            valid = true;
                        } else if (extension.equalsIgnoreCase("M4V")) {
                            valid = true;
                        } else if (extension.equalsIgnoreCase("3GP")) {
                            valid = true;
                        } else if (extension.equalsIgnoreCase("3GPP")) {
                            valid = true;
                        } else if (extension.equalsIgnoreCase("3G2")) {
                            valid = true;
                        } else if (extension.equalsIgnoreCase("3GPP2")) {
                            valid = true;
                        } else if (extension.equalsIgnoreCase("WMV")) {
                            valid = true;
                        }
                        // Only rows whose extension matched one of the listed types reach this
                        // point.
                        if (valid) {
                            // add the video to the library
                            VideoMediaItem item = newItem();
                            // The media id is later used as the request identity by the image
                            // loader and as the thumbnail query key.
                            item.setMediaId(cursor.getString(idColumn));
                            item.setBucketId(cursor
                                    .getString(bucketIdColumn));
                            item.setBucketName(
                                    cursor.getString(bucketNameColumn));
                            item.setFilePath(
                                    cursor.getString(dataColumn));
                            // DATE_ADDED is in seconds since the epoch. VideoLibrary uses it as
                            // the fallback sort key.
                            item.setDateAdded(
                                    cursor.getLong(dateAddedColumn));
                            item.setWidth(
                                    cursor.getInt(widthColumn));
                            item.setHeight(
                                    cursor.getInt(heightColumn));
                            // Appends the item to its bucket's list and records the bucket's
                            // display name.
                            library.addItem(item);
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any failure, including one partway through the rows, abandons every item already
            // collected.
            e.printStackTrace();
            Log.e(TAG, "Read images db failed" + e.getMessage());
            // Returning from inside the try still runs the finally block, so the cursor is closed.
            return null;
        } finally {
            // The cursor is null when the query itself threw before assigning it.
            if (cursor != null) {
                cursor.close();
            }
        }

        // Returned only when the whole walk completed without an exception.
        return library;
    }
}
