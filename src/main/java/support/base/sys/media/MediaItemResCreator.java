/*
 * Rebuilds MediaItemRes objects from a Parcel and makes typed arrays of them, as the platform's
 * Parcelable.Creator contract requires.
 */
package support.base.sys.media;

import android.os.Parcel;
import android.os.Parcelable;

import org.ixvoro.sys.media.MediaItemRes;

/**
 * Parcelable creator
 */
public final class MediaItemResCreator implements Parcelable.Creator<MediaItemRes> {
    @Override
    public MediaItemRes createFromParcel(Parcel source) {
        return new MediaItemRes(source);
    }

    @Override
    public MediaItemRes[] newArray(int size) {
        // Every slot starts null.
        return new MediaItemRes[size];
    }
}
