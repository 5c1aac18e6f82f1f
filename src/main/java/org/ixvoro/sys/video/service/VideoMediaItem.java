/*
 * Holds a MediaStore video entry with its duration, pixel size and the chosen cut range, and
 * carries it through a Parcel. The Parcel constructor reads the fields in the same order that
 * writeToParcel writes them after the superclass part, and cloneItem relies on that pairing to
 * build a second item. Thumbnails are ThumbnailUtils frames of filePath, scaled down when they are
 * larger than the requested size, and queryDataPath looks up a file path by row id.
 */
package org.ixvoro.sys.video.service;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Parcel;
import android.provider.MediaStore;

import d.a.e.r.scan.VideoMediaItemCreator;

import org.ixvoro.sys.media.MediaItemRes;

/**
 * A video row of the MediaStore, plus duration,
 * size and the cut range chosen in the picker (clipEnd -1 = to the end).
 */
public class VideoMediaItem extends MediaItemRes {
    public long duration;
    public int width;
    public int height;
    public boolean clipped;
    public long clipStart;
    public long clipEnd = -1;

    public static final Creator<VideoMediaItem> CREATOR = new VideoMediaItemCreator();

    public VideoMediaItem() {
    }

    public VideoMediaItem(Parcel in) {
        super(in);
        // Reads in exactly the order writeToParcel writes, so a field added to one must be added
        // at the same place in the other, or every later field is read from the wrong offset.
        this.duration = in.readLong();
        this.width = in.readInt();
        this.height = in.readInt();
        this.clipped = in.readByte() != 0;
        this.clipStart = in.readLong();
        this.clipEnd = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.duration);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        // The flag is stored as one byte, and the constructor reads any nonzero byte back as true.
        dest.writeByte((byte) (this.clipped ? 1 : 0));
        dest.writeLong(this.clipStart);
        dest.writeLong(this.clipEnd);
    }

    public long getDuration() {
        return this.duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isClipped() {
        return this.clipped;
    }

    public long getClipStart() {
        return this.clipStart;
    }

    public long getClipEnd() {
        return this.clipEnd;
    }

    public void setCutRange(boolean clipped, long start, long end) {
        this.clipped = clipped;
        this.clipStart = start;
        this.clipEnd = end;
    }

    /** A copy through the Parcel, so the picker can cut a clip without touching the scanned item. */
    public VideoMediaItem cloneItem() {
        Parcel parcel = Parcel.obtain();
        try {
            writeToParcel(parcel, 0);
            // Rewinds to the start of the written data, so the constructor reads from the first
            // field and not from where writing stopped.
            parcel.setDataPosition(0);
            return new VideoMediaItem(parcel);
        } finally {
            // Runs in finally, so the Parcel goes back to the pool even when reading throws.
            parcel.recycle();
        }
    }

    /** A screen-size frame of the video. */
    public Bitmap loadBitmap(Context context) {
        return ThumbnailUtils.createVideoThumbnail(this.filePath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
    }

    /** A frame of the video whose longer side is about size px. */
    @Override
    public Bitmap loadThumbnailWithConfig(Context context, int size, Bitmap.Config config) {
        Bitmap frame = ThumbnailUtils.createVideoThumbnail(this.filePath, MediaStore.Video.Thumbnails.MINI_KIND);
        // The frame is returned as it is when it could not be made, when size is zero or negative,
        // or when it already fits; for example, a 320x240 frame with size 512 is not scaled.
        if (frame == null || size <= 0 || Math.max(frame.getWidth(), frame.getHeight()) <= size) {
            return frame;
        }
        // For a 512x384 frame and size 96, the longer side is 512, so ratio = 0.1875 and the
        // result is 96x72.
        float ratio = size / (float) Math.max(frame.getWidth(), frame.getHeight());
        // Math.max(1, …) keeps each side at least 1 px, because createScaledBitmap rejects a zero
        // width or height.
        Bitmap scaled = Bitmap.createScaledBitmap(frame, Math.max(1, Math.round(frame.getWidth() * ratio)),
                Math.max(1, Math.round(frame.getHeight() * ratio)), true);
        // createScaledBitmap can hand back the source itself, so the frame is recycled only when a
        // separate bitmap came back.
        if (scaled != frame) {
            frame.recycle();
        }
        return scaled;
    }

    @Override
    public String queryDataPath(ContentResolver cr, String id) {
        Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, MediaStore.Video.Media._ID + "=?",
                new String[]{id}, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Returns the DATA column of the first matching row, or null when no row has that id;
            // the cursor is closed in either case.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
