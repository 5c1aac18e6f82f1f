/*
 * Holds a whole slide template: output size, frame rate, blend mode, duration, an ordered list of
 * SlideLayer, and the picture paths supplied by the UI. preWork applies the scale factor and
 * preloads every layer's picture. getFrameBitmap then renders one frame by drawing each layer onto
 * a fresh canvas in list order. support checks resVersion against VERSION, and the Parcel
 * constructor and writeToParcel mirror each other field by field but leave out factor.
 */
package com.rensavo.muisc.videoeditor.video.effect.valtatro.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ValtaTroBean implements Parcelable {


    /**
     * Highest resVersion this code accepts; support returns false for anything newer, such as
     * resVersion 3.
     */
    public static final int VERSION = 2;

    public static final Creator<ValtaTroBean> CREATOR = new Creator<ValtaTroBean>() {
        @Override
        public ValtaTroBean createFromParcel(Parcel in) {
            return new ValtaTroBean(in);
        }

        @Override
        public ValtaTroBean[] newArray(int size) {
            return new ValtaTroBean[size];
        }
    };

    public String name;
    public int videoWidth;
    public int videoHeight;
    public int resVersion = 1;//初始版本为1
    public int blendMode = 0;//  0 -- 在原视频上叠加图片；
    // 1 -- 图片叠加之前，先给原视频加个黑幕
    public int fps = 25;//帧率

    public List<String> picPath = new ArrayList<>();//临时传递的图片信息 - UI传递
    /**
     * Zero means no scaling; preWork passes any other value to scaleFactor.
     */
    public float factor;//放大值

    /**
     * Total length in ms; each layer's drawLayerBitmap rejects frame times outside 0..duration.
     */
    public long duration;

    public List<SlideLayer> getLayers() {
        return layers;
    }

    public void setLayers(List<SlideLayer> layers) {
        this.layers = layers;
    }

    public List<SlideLayer> layers;

    // Gson builds the bean through this constructor, so the defaults above (fps 25, resVersion 1,
    // an empty picPath) hold for fields missing from config.json.
    public ValtaTroBean() {
    }

    public ValtaTroBean(Parcel in) {

        // Layers come first in the parcel, matching writeToParcel. factor is not parcelled, so a
        // copy made this way has factor 0 and preWork will not rescale it.
        layers = in.createTypedArrayList(SlideLayer.CREATOR);

        name = in.readString();
        duration = in.readLong();
        videoWidth = in.readInt();
        videoHeight = in.readInt();
        resVersion = in.readInt();
        blendMode  = in.readInt();
        fps = in.readInt();
        // picPath already holds an empty list from its initializer; it is cleared and then
        // refilled from the parcel.
        if(picPath == null) picPath = new ArrayList<>();
        picPath.clear();
        in.readStringList(picPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(layers);
        dest.writeString(name);
        dest.writeLong(duration);
        dest.writeInt(videoWidth);
        dest.writeInt(videoHeight);
        dest.writeInt(resVersion);
        dest.writeInt(blendMode);
        dest.writeInt(fps);
        dest.writeStringList(picPath);
    }

    /**
     * 获取当前的帧画面
     */
    public Bitmap getFrameBitmap(long time, List<String> imageList, boolean hasWater, Context context){
        if(videoWidth<=0 || videoHeight <=0) return null;
        if(layers == null) return null;
        if(imageList == null) return null;
        if(context == null) return null;

        // Each call creates a new transparent ARGB_8888 bitmap returned to the caller; a layer
        // whose window excludes time leaves it untouched.
        Bitmap b = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);

        // Mode 1 puts a black background under the layers; any other mode leaves the background
        // transparent.
        if(blendMode == 1){
            canvas.drawColor(Color.BLACK);
        }
        // List order is z-order: later layers paint over earlier ones.
        for(SlideLayer layer : layers){
            layer.drawLayerBitmap(canvas, time, duration, imageList, hasWater, context, this);
        }
        return b;
    }

    /**
     * 按放大值缩放后，预加载各图层的图片
     */
    public void preWork(Context context) {

        if(context != null && picPath != null){
            // scaleFactor changes the fields in place, so calling preWork twice with the same
            // factor scales twice.
            if(factor != 0){
                scaleFactor(factor);//图片预加载之前，需要进行视频参数的缩放
            }
            for(SlideLayer layer : layers){
                layer.preWork(picPath, context);
            }
        }

    }

    public boolean support(){
        if(resVersion > VERSION) return false;
        return true;
    }

    public void scaleFactor(float f) {
        // The compound assignment casts back to int and truncates; for example 721 * 0.5 = 360.5
        // becomes 360.
        videoWidth *= f;
        videoHeight *= f;

        if(layers != null) {
            for (SlideLayer layer : layers) {
                layer.scaleFactor(f);
            }
        }

    }

    public String getName() {
        return name;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getResVersion() {
        return resVersion;
    }

    public int getBlendMode() {
        return blendMode;
    }

    public int getFps() {
        return fps;
    }

    public long getDuration() {
        return duration;
    }

    public float getFactor() {
        return factor;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setResVersion(int resVersion) {
        this.resVersion = resVersion;
    }

    public void setBlendMode(int blendMode) {
        this.blendMode = blendMode;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }


    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }

    /**
     * 把对方的图片路径 addAll 到自身
     */
    public void copyUser(ValtaTroBean slideBean) {
        // Appends rather than replaces, so earlier paths and duplicates stay in the list.
        if(slideBean == null) return;
        if(picPath == null) picPath = new ArrayList<>();
        picPath.addAll(slideBean.picPath);
    }

}
