/*
 * Finds a file's MediaStore row by its path and turns the row id into a content uri.
 */
package app.image.cache;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class ImageCacheUtil {

    /**
     * Content uri of the media row whose DATA is the given path, or null when there is none.
     */
    public static Uri findMediaUri(Context context, String path) {
        // The id is appended to this same base, so the result belongs to the table chosen from the
        // path.
        Uri base = MediaStore.Audio.Media.getContentUriForPath(path);
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(base, new String[]{MediaStore.MediaColumns._ID},
                    MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(base, cursor.getLong(0));
            }
        } catch (Exception e) {
            // Query errors are printed and end in null. The finally block closes the cursor on
            // every path, including the return above.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
