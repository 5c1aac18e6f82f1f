/*
 * Parcelable creator that rebuilds VideoImageRes objects from a parcel through their Parcel
 * constructor and allocates typed arrays when unparcelling.
 */
package app.image.cache;

import android.os.Parcel;
import android.os.Parcelable;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.utils.VideoImageRes;

public final class VideoImageResCreator implements Parcelable.Creator<VideoImageRes> {
    @Override
    public VideoImageRes createFromParcel(Parcel parcel) {
        return new VideoImageRes(parcel);
    }

    @Override
    public VideoImageRes[] newArray(int size) {
        return new VideoImageRes[size];
    }
}
