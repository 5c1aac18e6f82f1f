/*
 * Wraps a MediaStore image for loading as a bitmap at a requested size. loadBitmap and
 * loadThumbnailWithConfig both go through decode, which reads the file's bounds first and then
 * decodes it with a sample size. queryDataPath maps a MediaStore id to a file path through the
 * DATA column.
 */
package org.ixvoro.sys.base;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.provider.MediaStore;

import app.media.loader.ImageMediaItemCreator;
import app.util.log.ScreenMetrics;

import org.ixvoro.sys.media.MediaItemRes;

/**
 * An image row of the MediaStore.
 */
public class ImageMediaItem extends MediaItemRes {

    /**
     * The Parcelable creator; the Parcel constructor below hands reading to the superclass.
     */
    public static final Creator<ImageMediaItem> CREATOR = new ImageMediaItemCreator();

    public ImageMediaItem() {
    }

    public ImageMediaItem(Parcel in) {
        super(in);
    }

    /** The image scaled down to about the screen width. */
    public Bitmap loadBitmap(Context context) {
        // The target size is the screen width in pixels, with full ARGB_8888 colour.
        return decode(ScreenMetrics.getScreenWidth(context), Bitmap.Config.ARGB_8888);
    }

    @Override
    public Bitmap loadThumbnailWithConfig(Context context, int size, Bitmap.Config config) {
        return decode(size, config);
    }

    /** Decodes the file with the largest power-of-two sample that keeps the shorter side >= size. */
    public Bitmap decode(int size, Bitmap.Config config) {
        // Without a file path there is nothing to decode, so null is returned.
        if (this.filePath == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(this.filePath, options);
        int shorter = Math.min(options.outWidth, options.outHeight);
        int sample = 1;
        // Example: a 4000x3000 file at size 700 gives sample 4 (1500 and 750 still reach 700, 375
        // does not), so it decodes to 1000x750. A size of 0 or less keeps sample 1. An unreadable
        // file reports -1 bounds, so the loop does not run.
        while (size > 0 && shorter / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inPreferredConfig = config;
        return BitmapFactory.decodeFile(this.filePath, options);
    }

    @Override
    public String queryDataPath(ContentResolver cr, String id) {
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media._ID + "=?",
                new String[]{id}, null);
        if (cursor == null) {
            return null;
        }
        // The cursor is closed in finally on every path; if no row matches, the result is null.
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
