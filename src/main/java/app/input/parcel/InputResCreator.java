/*
 * Parcelable creator that rebuilds an InputRes through its Parcel constructor and makes InputRes
 * arrays of the requested size.
 */
package app.input.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import org.ixvoro.videoeditor.resouce.InputRes;

public final class InputResCreator implements Parcelable.Creator<InputRes> {

    @Override
    public InputRes createFromParcel(Parcel parcel) {
        return new InputRes(parcel);
    }

    @Override
    public InputRes[] newArray(int size) {
        return new InputRes[size];
    }
}
