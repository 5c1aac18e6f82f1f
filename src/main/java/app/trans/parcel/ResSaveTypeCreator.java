/*
 * Rebuilds a ResSaveType by reading its ordinal as an int, so the writer must store ordinal() in
 * the same position.
 */
package app.trans.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import org.ixvoro.videoeditor.trans.TransRes;

public final class ResSaveTypeCreator implements Parcelable.Creator<TransRes.ResSaveType> {

    @Override public TransRes.ResSaveType createFromParcel(Parcel in) {
        return TransRes.ResSaveType.values()[in.readInt()];
    }

    @Override public TransRes.ResSaveType[] newArray(int size) {
        return new TransRes.ResSaveType[size];
    }
}
