/*
 * Parcelable creator that rebuilds an ImageMediaItem through its Parcel constructor and makes
 * ImageMediaItem arrays of the requested size.
 */
package app.media.loader;

import android.os.Parcel;
import android.os.Parcelable;

import org.ixvoro.sys.base.ImageMediaItem;

/**
 * Parcelable creator
 */
public final class ImageMediaItemCreator implements Parcelable.Creator<ImageMediaItem> {
    @Override
    public ImageMediaItem createFromParcel(Parcel source) {
        return new ImageMediaItem(source);
    }

    @Override
    public ImageMediaItem[] newArray(int size) {
        return new ImageMediaItem[size];
    }
}
