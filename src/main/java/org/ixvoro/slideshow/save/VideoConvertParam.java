/*
 * Carries every export setting as public fields and can be passed between components as a
 * Parcelable. writeToParcel and the Parcel constructor define one format: both walk the fields in
 * the same order with matching types, booleans as 1 or 0 ints and lists as typed lists. A field
 * added to one must be added to the other at the same position, or every later read shifts.
 * audioTotalMSecs is not part of that format, so a copy rebuilt through CREATOR holds its default
 * 0.
 */
package org.ixvoro.slideshow.save;

import android.os.Parcel;
import android.os.Parcelable;

import com.rensavo.muisc.videoeditor.video.effect.filter.effect.SpecialEffectRes;
import com.rensavo.muisc.videoeditor.video.effect.valtatro.bean.ValtaTroBean;
import com.rensavo.muisc.videoeditor.video.effect.valtatro.utils.VideoImageRes;

import java.util.ArrayList;
import java.util.List;

import org.ixvoro.videoeditor.resouce.InputRes;

public class VideoConvertParam implements Parcelable {

    /**
     * Leaves every field at its declared default.
     */
    public VideoConvertParam() {

    }

    /**
     * Reads must match writeToParcel step for step; a list written as null comes back as null from
     * createTypedArrayList, and any positive int reads as true.
     */
    public VideoConvertParam(Parcel parcel) {
        this.outputFileName = parcel.readString();
        this.themeIndex = parcel.readInt();
        this.themeName = parcel.readString();
        this.themeSaveType = parcel.readInt();
        this.mSrcLists = parcel.createTypedArrayList(VideoImageRes.CREATOR);
        this.audioPath = parcel.readString();
        this.audioTitle = parcel.readString();
        this.audioStartMs = parcel.readInt();
        this.audioEndMs = parcel.readInt();
        this.audioPlayAtMs = parcel.readInt();
        this.durationMSecs = parcel.readInt();
        this.audioVolume = parcel.readFloat();
        this.audioCycle = parcel.readInt();
        this.imags = parcel.createTypedArrayList(VideoImage.CREATOR);
        this.specialEffectLists = parcel.createTypedArrayList(SpecialEffectRes.CREATOR);
        this.inputFileName = parcel.readString();
        this.isSaveAsMp3 = parcel.readInt() > 0;
        this.procMode = parcel.readInt();
        this.cuted = parcel.readInt() > 0;
        this.startMiSec = parcel.readInt();
        this.endMiSec = parcel.readInt();
        this.fitState = parcel.readInt();
        this.bgColor = parcel.readInt();
        this.blurSize = parcel.readInt();
        this.tmpDirPath = parcel.readString();
        this.outputWidth = parcel.readInt();
        this.outputHeight = parcel.readInt();
        this.videoFPS = parcel.readInt();
        this.videoBPS = parcel.readInt();
        this.videoIFI = parcel.readInt();
        this.mInputResAar = parcel.createTypedArrayList(InputRes.CREATOR);
        this.isNeedTestSupport = parcel.readInt() > 0;
        // Uses ValtaTroBean's class loader so the nested Parcelable can be resolved.
        this.valtaTroBean = parcel.readParcelable(ValtaTroBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // 0 means the flattened data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.outputFileName);
        dest.writeInt(this.themeIndex);
        dest.writeString(this.themeName);
        dest.writeInt(this.themeSaveType);
        dest.writeTypedList(this.mSrcLists);
        dest.writeString(this.audioPath);
        dest.writeString(this.audioTitle);
        dest.writeInt(this.audioStartMs);
        dest.writeInt(this.audioEndMs);
        dest.writeInt(this.audioPlayAtMs);
        dest.writeInt(this.durationMSecs);
        dest.writeFloat(this.audioVolume);
        dest.writeInt(this.audioCycle);
        dest.writeTypedList(this.imags);
        dest.writeTypedList(this.specialEffectLists);
        dest.writeString(this.inputFileName);
        dest.writeInt(this.isSaveAsMp3 ? 1 : 0);
        dest.writeInt(this.procMode);
        dest.writeInt(this.cuted ? 1 : 0);
        dest.writeInt(this.startMiSec);
        dest.writeInt(this.endMiSec);
        dest.writeInt(this.fitState);
        dest.writeInt(this.bgColor);
        dest.writeInt(this.blurSize);
        dest.writeString(this.tmpDirPath);
        dest.writeInt(this.outputWidth);
        dest.writeInt(this.outputHeight);
        dest.writeInt(this.videoFPS);
        dest.writeInt(this.videoBPS);
        dest.writeInt(this.videoIFI);
        dest.writeTypedList(this.mInputResAar);
        dest.writeInt(this.isNeedTestSupport ? 1 : 0);
        // Written last, so it must also be read last; writeParcelable records the class name too,
        // which is why reading needs a class loader.
        dest.writeParcelable(this.valtaTroBean, flags);
    }

    /**
     * Used by the framework to rebuild instances; newArray only allocates the array and leaves its
     * elements null.
     */
    public static final Creator<VideoConvertParam> CREATOR = new Creator<VideoConvertParam>() {
        @Override
        public VideoConvertParam createFromParcel(Parcel source) {
            return new VideoConvertParam(source);
        }

        @Override
        public VideoConvertParam[] newArray(int size) {
            return new VideoConvertParam[size];
        }
    };

    public String outputFileName;

    public int themeIndex = -1;
    public String themeName;
    public int themeSaveType = 0;

    public List<VideoImageRes> mSrcLists;
    public String audioPath;
    public String audioTitle;
    public int audioStartMs = 0, audioEndMs = 0;
    public int audioPlayAtMs = 0;
    public int durationMSecs = 1;
    /**
     * Passed to Recorder.setAudio by DealVideo; it must be set directly, because the parcel does
     * not carry it.
     */
    public int audioTotalMSecs = 0;
    public float audioVolume = 1.0f;
    /**
     * DealVideo passes audioCycle == 1 to Recorder.setAudio, so only the value 1 gives true.
     */
    public int audioCycle = 0;
    public ArrayList<VideoImage> imags;
    public ArrayList<SpecialEffectRes> specialEffectLists;

    public String inputFileName;
    public boolean isSaveAsMp3 = false;
    public int procMode = 0;
    public boolean cuted = true;
    public int startMiSec = 0, endMiSec = 0;
    public int fitState = 1;
    public int bgColor = -1, blurSize = 0;
    public String tmpDirPath = null;

    /**
     * DealVideo sizes its renderer from VideoParam constants and counts frames with
     * VideoParam.FPS, not from these fields.
     */
    public int outputWidth = 720, outputHeight = 720;
    public int videoFPS = 25, videoBPS = 0, videoIFI = 1;
    public ArrayList<InputRes> mInputResAar = null;
    public ValtaTroBean valtaTroBean;

    public boolean isNeedTestSupport = false;

}
