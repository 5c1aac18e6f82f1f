/*
 * Parcelable.Creator for SpecialEffectRes: the platform calls createFromParcel to rebuild each
 * object and newArray to size arrays while unparcelling.
 */
package app.video.effect.filter.res.special.parcel.creator;

import android.os.Parcel;
import android.os.Parcelable;

import com.rensavo.muisc.videoeditor.video.effect.filter.effect.SpecialEffectRes;

/**
 * Rebuilds a SpecialEffectRes through its Parcel constructor.
 */
public final class SpecialEffectResCreator implements Parcelable.Creator<SpecialEffectRes> {
    @Override
    public SpecialEffectRes createFromParcel(Parcel in) {
        return new SpecialEffectRes(in);
    }

    @Override
    public SpecialEffectRes[] newArray(int size) {
        // Slots start as null; the caller fills them.
        return new SpecialEffectRes[size];
    }
}
