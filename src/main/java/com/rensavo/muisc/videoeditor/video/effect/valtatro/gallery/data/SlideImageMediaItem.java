/*
 * Extends MediaItemRes with a dateTaken timestamp and writes it after the parent's fields; the
 * Parcel constructor reads it back in the same order. getUri builds an external media store images
 * Uri from mediaId.
 */
package com.rensavo.muisc.videoeditor.video.effect.valtatro.gallery.data;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import app.evvovio.gallery.data.SlideImageCreator;

import org.ixvoro.sys.media.MediaItemRes;

/**
 * Parcelable image media item that also carries the date it was taken.
 */
public class SlideImageMediaItem extends MediaItemRes implements Parcelable {
    public long dateTaken;

    public SlideImageMediaItem() {
    }

    /**
     * Set the dateTaken value
     * @param dateTaken The new value
     */
    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    @Override
    public Uri getUri() {
        // Appends mediaId as a path segment; for example, mediaId "42" gives the images content
        // Uri followed by /42.
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId);
    }

    public long getDateTaken() {
        return dateTaken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must stay in step with the read order in the Parcel constructor.
        dest.writeLong(dateTaken);
    }

    public SlideImageMediaItem(Parcel in) {
        super(in);
        this.dateTaken = in.readLong();
    }

    /**
     * Parcel readers create instances through SlideImageCreator.
     */
    public static final Creator<SlideImageMediaItem> CREATOR = new SlideImageCreator();
}
