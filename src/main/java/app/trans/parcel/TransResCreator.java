/*
 * Parcelable creator for TransRes that delegates to its Parcel constructor; newArray only
 * allocates.
 */
package app.trans.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import org.ixvoro.videoeditor.trans.TransRes;

public final class TransResCreator implements Parcelable.Creator<TransRes> {

    @Override public TransRes createFromParcel(Parcel in) {
        return new TransRes(in);
    }

    @Override public TransRes[] newArray(int size) {
        return new TransRes[size];
    }
}
