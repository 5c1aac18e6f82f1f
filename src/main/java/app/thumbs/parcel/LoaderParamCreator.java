/*
 * Parcelable.Creator that rebuilds LoaderParam objects through the LoaderParam Parcel constructor
 * and allocates LoaderParam arrays of the requested size.
 */
package app.thumbs.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import org.ixvoro.mutimediaselector.pick.loader.jniNative.LoaderParam;

public final class LoaderParamCreator implements Parcelable.Creator<LoaderParam> {

    @Override
    public LoaderParam createFromParcel(Parcel parcel) {
        return new LoaderParam(parcel);
    }

    @Override
    public LoaderParam[] newArray(int size) {
        return new LoaderParam[size];
    }
}
