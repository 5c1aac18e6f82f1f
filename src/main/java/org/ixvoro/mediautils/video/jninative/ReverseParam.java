/*
 * Carries the settings of one video reversal job and moves them through intents as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order and
 * types, since a Parcel stores values without names; a mismatch shifts every later read. CREATOR
 * hands construction to ReverseParamCreator.
 */
package org.ixvoro.mediautils.video.jninative;

import android.os.Parcel;
import android.os.Parcelable;

import app.video.reverse2.ReverseParamCreator;

public class ReverseParam implements Parcelable {

    public String inputPath;
    public String outputPath;

    public boolean enableAudio = false;
    public int startTime = 0;
    public int endTime = 0;
    public int duration = 0;
    public boolean reverseAudio = false;
    public int quality = 0;
    public int bitrate = 0;
    public boolean keepOriginal = false;
    /**
     * With the no-argument constructor, frameRate and speed start at 1 and every other number at
     * 0; the Parcel constructor overwrites all of them.
     */
    public int frameRate = 1;
    public boolean fastMode = false;
    public int speed = 1;

    public String tag;


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(inputPath);
        dest.writeString(outputPath);
        // Booleans are written as one byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte((byte) (enableAudio ? 1 : 0));
        dest.writeInt(startTime);
        dest.writeInt(endTime);
        dest.writeInt(duration);
        dest.writeByte((byte) (reverseAudio ? 1 : 0));
        dest.writeInt(quality);
        dest.writeInt(bitrate);
        dest.writeByte((byte) (keepOriginal ? 1 : 0));
        dest.writeInt(frameRate);
        dest.writeByte((byte) (fastMode ? 1 : 0));
        dest.writeInt(speed);
        // tag is written last; a new field must go at the same position in both this method and
        // the Parcel constructor.
        dest.writeString(tag);
    }

    /**
     * Android looks up this static field by name when unparceling, as in getParcelableExtra in
     * ReverseService.
     */
    public static final Creator<ReverseParam> CREATOR = new ReverseParamCreator();

    public ReverseParam(){

    }
    public ReverseParam(Parcel in) {
        inputPath = in.readString();
        outputPath = in.readString();
        enableAudio = in.readByte() != 0;
        startTime = in.readInt();
        endTime = in.readInt();
        duration = in.readInt();
        reverseAudio = in.readByte() != 0;
        quality = in.readInt();
        bitrate = in.readInt();
        keepOriginal = in.readByte() != 0;
        frameRate = in.readInt();
        fastMode = in.readByte() != 0;
        speed = in.readInt();
        tag = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }
}
