/*
 * Rebuilds ReverseParam objects from a Parcel through ReverseParam's Parcel constructor, and
 * supplies arrays of the requested size with every entry null.
 */
package app.video.reverse2;

import android.os.Parcel;
import android.os.Parcelable;

import org.ixvoro.mediautils.video.jninative.ReverseParam;

public final class ReverseParamCreator implements Parcelable.Creator<ReverseParam> {
    @Override
    public ReverseParam createFromParcel(Parcel source) {
        return new ReverseParam(source);
    }

    @Override
    public ReverseParam[] newArray(int size) {
        return new ReverseParam[size];
    }
}
