/*
 * Holds one special video effect: a GPU filter, name, value range (0 to 1 by default), category
 * and sub ids, duration and theme item id, plus flag, marker and data slots. It is Parcelable, but
 * only the name, range, ids, duration and theme id go into the parcel, so filter, data, flagged
 * and marked come back at their defaults.
 */
package com.rensavo.muisc.videoeditor.video.effect.filter.effect;

import android.os.Parcel;
import android.os.Parcelable;

import app.video.effect.filter.res.special.parcel.creator.SpecialEffectResCreator;

import org.ixvoro.sys.filter.gpu.father.GPUImageFilter;
import org.ixvoro.sys.resource.WBRes;

/**
 * Special effect相关资源
 */
public class SpecialEffectRes extends WBRes implements Parcelable {
    public GPUImageFilter filter = null;
    public String effectName = null;
    public float rangeMin = 0;
    public float rangeMax = 1f;

    public int categoryId = 0;
    public int subId = 0;
    public float duration = 0;

    public boolean flagged = false;
    public int themeItemId = -1;
    public Object data = null;
    public boolean marked = false;

    public SpecialEffectRes() {
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public void setCategoryId(int id) {
        this.categoryId = id;
    }

    public void setSubId(int id) {
        this.subId = id;
    }

    public void setEffectName(String effectName) {
        this.effectName = effectName;
    }

    public float getRangeMax() {
        return rangeMax;
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public String getEffectName() {
        return this.effectName;
    }

    public int getCategoryId() {
        return this.categoryId;
    }

    public int getSubId() {
        return subId;
    }

    public float getRangeMin() {
        return rangeMin;
    }

    public static final Parcelable.Creator<SpecialEffectRes> CREATOR = new SpecialEffectResCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor, since parcel values
        // are read back by position; adding a field means changing both.
        dest.writeString(effectName);
        dest.writeFloat(rangeMin);
        dest.writeFloat(rangeMax);
        dest.writeInt(categoryId);
        dest.writeInt(subId);
        dest.writeFloat(duration);
        dest.writeInt(themeItemId);
    }

    /**
     * Stores the bounds as given, with no check that min does not exceed max.
     */
    public void setRange(float min, float max) {
        this.rangeMin = min;
        this.rangeMax = max;

    }

    /**
     * Reads the fields back in write order; filter stays null, so a caller that needs it must call
     * setFilter again.
     */
    public SpecialEffectRes(Parcel source) {
        this.effectName = source.readString();
        this.rangeMin = source.readFloat();
        this.rangeMax = source.readFloat();
        this.categoryId = source.readInt();
        this.subId = source.readInt();
        this.duration = source.readFloat();
        this.themeItemId = source.readInt();
    }
}
