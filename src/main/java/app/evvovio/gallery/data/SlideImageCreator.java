/*
 * Rebuilds SlideImageMediaItem objects from a Parcel through the item's Parcel constructor and
 * makes typed arrays of them, as the Parcelable contract requires.
 */
package app.evvovio.gallery.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.gallery.data.SlideImageMediaItem;

public class SlideImageCreator implements Parcelable.Creator<SlideImageMediaItem> {

    @Override
    public SlideImageMediaItem createFromParcel(Parcel in) {
        return new SlideImageMediaItem(in);
    }

    @Override
    public SlideImageMediaItem[] newArray(int size) {
        return new SlideImageMediaItem[size];
    }
}
