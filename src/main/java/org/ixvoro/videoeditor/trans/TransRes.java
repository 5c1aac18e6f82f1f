/*
 * Describes one resource for the editor: where its file is stored (name, folder, save type,
 * download flag), its timing (start time, duration, frame) and how it is placed and played
 * (offsets, scale, anchor, pivot, position, alpha, opacity, speed, pitch, loop, flip). getFullPath
 * builds a path from the storage fields. copy() makes a field-by-field duplicate. writeToParcel
 * and the Parcel constructor carry an instance between Android components. The nested ResType and
 * ResSaveType enums are Parcelable too and are written inside the parent's parcel.
 */
package org.ixvoro.videoeditor.trans;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.trans.parcel.ResSaveTypeCreator;
import app.trans.parcel.ResTypeCreator;
import app.trans.parcel.TransResCreator;
import app.trans.parcel.TransResMarker;

import java.io.File;

public class TransRes implements Parcelable, TransResMarker {


    /**
     * Android finds this static field by name when it rebuilds a TransRes from a Parcel, so it has
     * to stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<TransRes> CREATOR = new TransResCreator();

    public int index = 0;

    public String path = null;

    public String name = null;

    public String folder = null;

    public ResType type = ResType.FILTER;

    public boolean downloaded = false;

    public String label = null;

    public int layer = 0;

    /**
     * Only copy() carries origSaveType across. getFullPath and the parcel methods work from
     * saveType alone.
     */
    public ResSaveType origSaveType = ResSaveType.ASSETS;

    public ResSaveType saveType = ResSaveType.ASSETS;

    public int startTime = 0;

    public int duration = 0;

    public int offsetX = 0;

    public int offsetY = 0;

    public boolean flipped = false;

    public int frame = 0;

    /**
     * Each new instance gets its own PointF objects here. The Parcel constructor replaces them
     * with the ones read back.
     */
    public PointF anchor = new PointF(0, 0);

    public float scaleX = 1.f;

    public float scaleY = 1.f;

    public PointF offset = new PointF(0, 0);

    public float alpha = 0.f;

    public float opacity = 1.f;

    public boolean locked = false;

    public boolean loop = false;

    public float speed = 1.f;

    public float pitch = 1.f;

    public PointF pivot = new PointF(0, 0);

    public PointF position = new PointF(0, 0);

    public Object extra;

    public int priority = -1;

    public void setName(String resName) {
        name = resName;
    }

    public void setIndex(int indexID) {
        index = indexID;
    }

    public String getName() {
        return name;
    }

    public String getFolder() {
        return folder;
    }

    public int getDuration() {
        return duration;
    }

    public ResSaveType getSaveType() {
        return saveType;
    }

    public ResType getType() {
        return type;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public PointF getAnchor() {
        return anchor;
    }

    public float getScaleX() {
        return scaleX;
    }

    public int getIndex() {
        return index;
    }

    public int getLayer() {
        return layer;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Only the ONLINE save type depends on download state. It yields folder + separator + name,
     * but only once downloaded is true and folder is non-empty. Otherwise it returns null, so
     * callers must handle a missing path. Every other save type (FILTER, ASSETS) returns the bare
     * name. For example, name "a.png" with folder "x" gives "x/a.png" on Android when ONLINE and
     * downloaded, or just "a.png" under ASSETS.
     */
    public String getFullPath() {

        if (saveType == ResSaveType.ONLINE) {
            if (downloaded && !TextUtils.isEmpty(folder)) {
                return folder + File.separator + name;
            }
        } else {
            return name;
        }

        return null;
    }

    public boolean isFlipped() {
        return flipped;
    }

    /**
     * The order of writes here is the parcel format, and the Parcel constructor reads the same
     * sequence. Adding, removing or reordering a field needs the same change there, or every later
     * value is read from the wrong offset. Booleans go out as one byte, 1 or 0. The flags argument
     * is passed on to each nested Parcelable.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(path);
        parcel.writeInt(index);
        parcel.writeString(name);
        parcel.writeByte((byte) (downloaded ? 1 : 0));
        parcel.writeString(folder);
        parcel.writeInt(layer);
        parcel.writeInt(startTime);
        parcel.writeInt(duration);
        parcel.writeInt(offsetX);
        parcel.writeInt(offsetY);
        parcel.writeInt(frame);
        parcel.writeByte((byte) (flipped ? 1 : 0));
        parcel.writeFloat(scaleX);
        parcel.writeFloat(scaleY);
        parcel.writeFloat(alpha);
        parcel.writeFloat(opacity);
        parcel.writeParcelable(anchor, i);
        parcel.writeParcelable(offset, i);
        parcel.writeByte((byte) (loop ? 1 : 0));
        parcel.writeFloat(speed);
        parcel.writeFloat(pitch);
        parcel.writeParcelable(pivot, i);
        parcel.writeParcelable(position, i);
        parcel.writeParcelable(saveType, i);
        parcel.writeParcelable(type, i);
        parcel.writeInt(priority);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setType(ResType resType) {
        type = resType;
    }

    public void setLabel(String resLabel) {
        label = resLabel;
    }

    public void setLayer(int layerId) {
        layer = layerId;
    }

    public void setStartTime(int start) {
        startTime = start;
    }

    public void setDuration(int duringTime) {
        duration = duringTime;
    }

    public PointF getOffset() {
        return offset;
    }

    public float getScaleY() {
        return scaleY;
    }

    public boolean isDownloaded() {
        return downloaded;
    }


    /**
     * anchor, offset, pivot, position and extra are shared references, not new objects, so mutating
     * a PointF on the copy also changes this instance.
     */
    public TransRes copy() {
        TransRes transRes = new TransRes();
        transRes.path = path;
        transRes.index = index;
        transRes.name = name;
        transRes.type = type;
        transRes.saveType = saveType;
        transRes.downloaded = downloaded;
        transRes.folder = folder;
        transRes.layer = layer;
        transRes.label = label;
        transRes.origSaveType = origSaveType;

        transRes.startTime = startTime;
        transRes.duration = duration;
        transRes.offsetX = offsetX;
        transRes.offsetY = offsetY;
        transRes.frame = frame;
        transRes.flipped = flipped;
        transRes.scaleX = scaleX;
        transRes.scaleY = scaleY;
        transRes.anchor = anchor;
        transRes.offset = offset;

        transRes.alpha = alpha;
        transRes.opacity = opacity;
        transRes.loop = loop;
        transRes.speed = speed;
        transRes.pitch = pitch;
        transRes.pivot = pivot;
        transRes.position = position;
        transRes.extra = extra;
        transRes.priority = priority;

        return transRes;
    }

    /**
     * Mirrors writeToParcel step by step. Any non-zero byte counts as true. The PointF and enum
     * class loaders let readParcelable find the matching CREATOR for each nested value.
     */
    public TransRes(Parcel in) {
        path = in.readString();
        index = in.readInt();
        name = in.readString();
        downloaded = (in.readByte() != 0);
        folder = in.readString();
        layer = in.readInt();
        startTime = in.readInt();
        duration = in.readInt();
        offsetX = in.readInt();
        offsetY = in.readInt();
        frame = in.readInt();
        flipped = (in.readByte() != 0);
        scaleX = in.readFloat();
        scaleY = in.readFloat();
        alpha = in.readFloat();
        opacity = in.readFloat();
        anchor = in.readParcelable(PointF.class.getClassLoader());
        offset = in.readParcelable(PointF.class.getClassLoader());
        loop = (in.readByte() != 0);
        speed = in.readFloat();
        pitch = in.readFloat();
        pivot = in.readParcelable(PointF.class.getClassLoader());
        position = in.readParcelable(PointF.class.getClassLoader());

        saveType = in.readParcelable(ResSaveType.class.getClassLoader());
        type = in.readParcelable(ResType.class.getClassLoader());

        priority = in.readInt();
    }

    /**
     * Leaves every field at its initializer default. copy() builds on this before overwriting the
     * fields.
     */
    public TransRes() {
    }


    /**
     * Parcelable so the resource kind can travel inside a TransRes parcel through ResTypeCreator.
     */
    public enum ResType implements Parcelable {
        NOTRANS, FILTER, VIDEO, SINGLE_IMAGE, MUTIPLE_IMAGES, MUTIPLE_IMAGES_IN_ONE, SHADER, THEME_TRANS;

        ResType() {

        }

        public static final Parcelable.Creator<TransRes.ResType> CREATOR = new ResTypeCreator();

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes only the constant's position in the declaration list. A parcelled value
            // therefore depends on the order of the constants, not their names.
            dest.writeInt(this.ordinal());
        }

    }


    /**
     * getFullPath treats ONLINE on its own. FILTER and ASSETS both resolve to the bare name.
     */
    public enum ResSaveType implements Parcelable {
        FILTER, ASSETS,
        ONLINE;

        ResSaveType() {

        }


        public static final Parcelable.Creator<TransRes.ResSaveType> CREATOR = new ResSaveTypeCreator();

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Like ResType, only the ordinal goes into the parcel, so the declaration order is
            // part of the format.
            dest.writeInt(this.ordinal());
        }


    }

}
