/*
 * Parcelable creator for the tab strip's SavedState. Reading delegates to SavedState's parcel
 * constructor, and newArray returns an array of the requested size holding nulls.
 */
package app.photo.picker;

import android.os.Parcel;
import android.os.Parcelable;

import org.ixvoro.sys.sysphotoselector.PagerSlidingTabStrip;

public final class SavedStateCreator implements Parcelable.Creator<PagerSlidingTabStrip.SavedState> {
    @Override
    public PagerSlidingTabStrip.SavedState createFromParcel(Parcel in) {
        return new PagerSlidingTabStrip.SavedState(in);
    }

    @Override
    public PagerSlidingTabStrip.SavedState[] newArray(int size) {
        return new PagerSlidingTabStrip.SavedState[size];
    }
}
