package com.rensavo.muisc.videoeditor.video.effect.valtatro.utils;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import app.filter.bitmap.FilteredBitmapSource;
import app.image.cache.StoragePaths;
import app.image.cache.VideoImageResCreator;

import java.io.File;

import org.ixvoro.sys.filter.gpu.GPUFilterType;
import org.ixvoro.sys.media.MediaItemRes;
import org.ixvoro.videoeditor.trans.TransRes;

/**
 * One picture of an image slideshow: the picked media item, how it is framed (rotation, square
 * with blur or colour background), its filter and transition, and how long it shows. The decoded
 * and framed picture is cached in memory and on disk under getCachePath(), the filtered one under
 * getCacheKey().
 */
public class VideoImageRes implements Parcelable {

    public static final Parcelable.Creator<VideoImageRes> CREATOR = new VideoImageResCreator();

    public int id;
    public String fileName;
    public MediaItemRes mediaItem;
    public int orientation = 0;
    public boolean squareMode = false;
    public boolean blurBackground = false;
    public int bgColor = 0xff000000;
    public int frameMode = 1;
    public int showDuration = 0;
    public int extraDuration = 0;
    public FilteredBitmapSource filter;
    public TransRes transition;
    public Bitmap icon;

    public VideoImageRes() {
    }

    public MediaItemRes getMediaItem() {
        return mediaItem;
    }

    public String getImagePath() {
        return mediaItem == null ? null : mediaItem.getFilePath();
    }

    /**
     * Degrees the decoded picture is turned by.
     */
    public int getOrientation() {
        return orientation;
    }

    public boolean isSquareMode() {
        return squareMode;
    }

    public boolean isBlurBackground() {
        return blurBackground;
    }

    public int getBackgroundColor() {
        return bgColor;
    }

    public FilteredBitmapSource getFilter() {
        return filter;
    }

    public TransRes getTransRes() {
        return transition;
    }

    /**
     * Time line of one picture: lead-in (getExtraDuration), hold (getShowDuration), then the
     * transition tail into the next picture (getTransDuration), all in ms.
     */
    public int getShowDuration() {
        return showDuration;
    }

    public int getExtraDuration() {
        return extraDuration;
    }

    /**
     * The transition carries its duration in its layer value; no transition lasts 0 ms.
     */
    public int getTransDuration() {
        return transition == null ? 0 : transition.getLayer();
    }

    public boolean hasIcon() {
        return icon != null && !icon.isRecycled();
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    /**
     * The unprocessed picture's cache file name, e.g. tempDir/img12.data.
     */
    public String getRawPath() {
        return StoragePaths.tempDir + File.separator + fileName + ".data";
    }

    /**
     * Cache file (and memory key) of the decoded, turned and framed picture, before any filter.
     * Each framing setting gets its own name, e.g. tempDir/img12_r90_sb.data for a turned square
     * picture on a blurred background.
     */
    public String getCachePath() {
        String path = StoragePaths.tempDir + File.separator + fileName;
        if (orientation != 0) {
            path += "_r" + orientation;
        }
        if (squareMode) {
            path += blurBackground ? "_sb" : "_s" + String.format("%x", bgColor);
        }
        return path + ".data";
    }

    /**
     * Memory key of the finished picture: the cache path, plus the filter name when a filter is
     * set.
     */
    public String getCacheKey() {
        String key = getCachePath();
        if (filter != null && filter.getFilterType() != GPUFilterType.NOFILTER) {
            key += "_" + filter.getFilterType();
        }
        return key;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must match the Parcel constructor. The icon is not written; the filter goes
        // as its type name.
        dest.writeInt(this.id);
        dest.writeString(this.fileName);
        dest.writeParcelable(this.mediaItem, flags);
        dest.writeInt(this.orientation);
        dest.writeByte(this.squareMode ? (byte) 1 : (byte) 0);
        dest.writeByte(this.blurBackground ? (byte) 1 : (byte) 0);
        dest.writeInt(this.bgColor);
        dest.writeInt(this.frameMode);
        dest.writeInt(this.showDuration);
        dest.writeInt(this.extraDuration);
        dest.writeString(this.filter == null ? null : this.filter.getFilterType().name());
        dest.writeParcelable(this.transition, flags);
    }

    public VideoImageRes(Parcel in) {
        this.id = in.readInt();
        this.fileName = in.readString();
        this.mediaItem = in.readParcelable(MediaItemRes.class.getClassLoader());
        this.orientation = in.readInt();
        this.squareMode = in.readByte() != 0;
        this.blurBackground = in.readByte() != 0;
        this.bgColor = in.readInt();
        this.frameMode = in.readInt();
        this.showDuration = in.readInt();
        this.extraDuration = in.readInt();
        String filterType = in.readString();
        if (filterType != null) {
            this.filter = new FilteredBitmapSource();
            this.filter.setFilterType(GPUFilterType.valueOf(filterType));
        }
        this.transition = in.readParcelable(TransRes.class.getClassLoader());
    }
}
