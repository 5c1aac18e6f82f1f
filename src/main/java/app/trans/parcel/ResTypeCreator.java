/*
 * Rebuilds a ResType from an int read as its ordinal, so the writer must store ordinal().
 */
package app.trans.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import org.ixvoro.videoeditor.trans.TransRes;

public final class ResTypeCreator implements Parcelable.Creator<TransRes.ResType> {

    @Override public TransRes.ResType createFromParcel(Parcel in) {
        return TransRes.ResType.values()[in.readInt()];
    }

    @Override public TransRes.ResType[] newArray(int size) {
        return new TransRes.ResType[size];
    }
}
