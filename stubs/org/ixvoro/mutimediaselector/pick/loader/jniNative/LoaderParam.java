// Stand-in for the parameter block of the native thumbnail loader (package jniNative), which can't
// be had here. Only app/thumbs/parcel/LoaderParamCreator builds it from a Parcel; it carries no data.
package org.ixvoro.mutimediaselector.pick.loader.jniNative;

import android.os.Parcel;
import android.os.Parcelable;

import app.thumbs.parcel.LoaderParamCreator;

public class LoaderParam implements Parcelable {
    public static final Creator<LoaderParam> CREATOR = new LoaderParamCreator();

    public LoaderParam(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
