/*
 * Describes one timeline input: its kind, trim range, speed, geometry, layer and audio flags. From
 * these settings it derives cache file names in StoragePaths.tempDir, so changing a setting that
 * is encoded in the name points to a different file. computeLength adds up the input's play time
 * and its transition time. Parcelling writes the superclass state first, then this class's fields,
 * and the Parcel constructor reads them back in the same order.
 */
package org.ixvoro.videoeditor.resouce;

import android.os.Parcel;
import android.os.Parcelable;

import app.image.cache.StoragePaths;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.utils.VideoImageRes;

import app.filter.bitmap.FilteredBitmapSource;
import app.input.parcel.InputResCreator;

import java.io.File;

import org.ixvoro.sys.filter.gpu.GPUFilterType;
import org.ixvoro.sys.video.service.VideoMediaItem;
import org.ixvoro.videoeditor.trans.TransRes;

public class InputRes extends VideoImageRes implements Parcelable {

    /**
     * 0 is a video trimmed by startTime/endTime; 2 is a solid colour named by bgColor; other kinds
     * take their length from show and extra durations.
     */
    public int kind = 0;

    public String name = null;
    public long startTime = 0;        // Time offset to start reading video
    public long endTime = -1;        // Time offset to stop reading video
    public long cropOffset = 0;
    public float speed = 1.0f;
    public int videoWidth = 0;
    public int videoHeight = 0;
    public int contrast = 0;
    public int rotation = 0;
    public boolean flipHorizontal = false;
    public boolean flipVertical = false;
    public int totalLength = 0;
    public String sourcePath = null;

    public boolean muted = false;
    public boolean reversed = false;
    public int depth = -1;

    public Object payload;

    // Loader state: the cache files last written for this input (unprocessed, trimmed, filtered)
    // and the icon key; each is compared with the path rebuilt from the current settings.
    public String cachedKeyPath = null;
    public String cachedTrimmedPath = null;
    public String cachedFullPath = null;
    public String thumbKey = null;
    // Variant of the shift/zoom blur background (frameMode 3 to 5).
    public int effectType = 0;
    // Timeline layer of the input.
    public int layer = 0;

    public InputRes() {
    }

    /**
     * Always null here.
     */
    public String getPlaceholderPath() {
        return null;
    }

    /**
     *
     * @return Represents the path of the processed tmp file
     */
    public String getOutputPath() {
        // Same arguments as getFullPath: a start-time name with frame settings and filter type.
        return buildPath(false, true, true);
    }

    /**
     * Represents the path of the processed tmp file, with the GPU filter in the name.
     * @return
     */
    public String getFullPath() {
        return buildPath(false, true, true);
    }
    /**
     * Represents the path of the processed tmp file, without the GPU filter in the name.
     * @return
     */
    public String getTrimmedPath() {
        return buildPath(false, true, false);
    }


    @Override
    public String getRawPath() {
        return buildPath(false, false, false);
    }

    /**
     * The first flag picks which time a video name carries: false gives "_s"+startTime, true gives
     * "_e"+endTime or "_en" for an open end. The second flag adds frame settings, and the third
     * adds the filter type. Example: fileName "clip", kind 0, startTime 1500, flags
     * (false,true,false), frameMode 0, rotation 90, blurBackground true gives
     * tempDir/clip_s1500_f0_r90_b.data.
     */
    public String buildPath(boolean hasEndTime, boolean withFilters, boolean withTransition) {
        String element = StoragePaths.tempDir + File.separator;

        element += fileName;

        // kind 0: video
        if (kind == 0) {
            if (!hasEndTime) {
                element += "_s" + startTime;
            } else {
                if (endTime == -1) {
                    element += "_en";
                } else {
                    element += "_e" + endTime;
                }
            }
        }

        // kind 2: solid color
        if (kind == 2) {
            // A solid-colour name carries only the colour in hex, so the frame and filter flags
            // have no effect for kind 2.
            element += "_c" + String.format("%x", bgColor);
        } else {
            // The frame segment is added only when the geometry changes (frameMode above 1, a
            // nonzero rotation or a flip), so an untouched input keeps the shorter name.
            if (withFilters && (frameMode > 1 || rotation != 0 || flipVertical || flipHorizontal)) {
                element += "_f" + frameMode;
                element += "_r" + rotation;
                if (flipHorizontal) {
                    element += "_fh";
                }
                if (flipVertical) {
                    element += "_fv";
                }
                // A blurred background is marked by a bare "_b"; otherwise the background colour
                // follows in hex.
                if (blurBackground) {
                    element += "_b";
                } else {
                    element += "_b" + String.format("%x", bgColor);
                }
            }

            if (withTransition && filter != null) {
                // NOFILTER adds nothing, so an unfiltered input gets the same name whether or not
                // filters are requested.
                if (filter.getFilterType() != GPUFilterType.NOFILTER) {
                    element += "_" + filter.getFilterType();
                }
            }
        }

        element += ".data";
        return element;
    }

    public String getIconPath(){
        // A solid colour's icon name includes its colour, so each colour gets its own icon file.
        if (kind == 2) {
            return StoragePaths.tempDir + File.separator + fileName + "c" + String.format("%x", bgColor) + "_icon.data";
        } else {
            return StoragePaths.tempDir + File.separator + fileName + "_icon.data";
        }
    }

    public int computeLength() {
        // Reset first, so repeated calls recompute instead of accumulating.
        totalLength = 0;

        // A video's length is its trimmed span, e.g. startTime 1000 and endTime 5000 give 4000; an
        // open end uses the VideoMediaItem's duration.
        if (kind != 0) {
            totalLength += getShowDuration() + getExtraDuration();
        } else {
            // An open end (-1) runs to the end of the video, so its length comes from the media
            // item's duration.
            totalLength += ((endTime == -1 && mediaItem instanceof VideoMediaItem ? ((VideoMediaItem) mediaItem).getDuration() : endTime) - startTime);
        }
        // The transition time is added on top, so with a transition of 500 the example above gives
        // 4500.
        totalLength += getTransDuration();
        return totalLength;

    }

    @Override
    public TransRes getTransRes() {
        if (transition != null) {
            return transition;
        }
        return null;
    }

    @Override
    public int getTransDuration() {
        TransRes transRes = transition;
        // Zero without a transition or for one particular transition index; otherwise the
        // transition's getLayer value serves as its duration.
        return transRes == null || transRes.getIndex() == 2131624068 ?
                0 : transRes.getLayer();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass state goes first; the field order below must match the Parcel constructor
        // read for read.
        super.writeToParcel(dest, flags);
        dest.writeString(this.sourcePath);
        dest.writeInt(this.kind);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeInt(this.videoWidth);
        dest.writeInt(this.videoHeight);
        dest.writeInt(this.contrast);
        dest.writeLong(this.cropOffset);
        dest.writeInt(this.rotation);
        dest.writeByte(this.flipHorizontal ? (byte) 1 : (byte) 0);
        dest.writeByte(this.flipVertical ? (byte) 1 : (byte) 0);
        dest.writeInt(this.totalLength);
        dest.writeFloat(this.speed);
        dest.writeParcelable(this.mediaItem, flags);
        dest.writeByte(this.muted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.reversed ? (byte) 1 : (byte) 0);
        dest.writeInt(this.depth);
    }

    public InputRes(Parcel in) {
        super(in);
        // Fields start from the same defaults as their initializers and are then read in exactly
        // the order writeToParcel wrote them; reordering either side misaligns every later value.
        this.kind = 0;
        this.name = null;
        this.startTime = 0L;
        this.endTime = -1L;
        this.cropOffset = 0L;
        this.speed = 1.0f;
        this.videoWidth = 0;
        this.videoHeight = 0;
        this.contrast = 0;
        this.rotation = 0;
        this.flipHorizontal = false;
        this.flipVertical = false;
        this.totalLength = 0;
        this.muted = false;
        this.reversed = false;
        this.depth = -1;
        this.sourcePath = in.readString();
        this.kind = in.readInt();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.videoWidth = in.readInt();
        this.videoHeight = in.readInt();
        this.contrast = in.readInt();
        this.cropOffset = in.readLong();
        this.rotation = in.readInt();
        this.flipHorizontal = in.readByte() != 0;
        this.flipVertical = in.readByte() != 0;
        this.totalLength = in.readInt();
        this.speed = in.readFloat();
        // Unparcelled with VideoMediaItem's class loader, matching the writeParcelable call in
        // writeToParcel.
        this.mediaItem = in.readParcelable(VideoMediaItem.class.getClassLoader());
        this.muted = in.readByte() != 0;
        this.reversed = in.readByte() != 0;
        this.depth = in.readInt();
    }

    /**
     * Required by Parcelable; InputResCreator rebuilds instances from a Parcel.
     */
    public static final Creator<InputRes> CREATOR = new InputResCreator();
}
