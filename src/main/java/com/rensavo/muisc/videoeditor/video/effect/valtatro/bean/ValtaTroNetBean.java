/*
 * Serializable catalogue entry for one template, holding its name, description, thumbnail and icon
 * addresses, preview video, data path, required photo count, two flags and a sort number, all
 * behind plain getters and setters.
 */
package com.rensavo.muisc.videoeditor.video.effect.valtatro.bean;

import java.io.Serializable;

public class ValtaTroNetBean implements Serializable {

    public String name;                //模板名称
    /**
     * Stored as given; nothing in this class reads or checks it.
     */
    public String dataPath;
    public String image;  //缩略图的地址

    /*
        该模板的预览视频
     */
    public String previewVideo;
    /*
        必须要有的图片个数
     */
    public int photoCount;

    /**
     * Two independent flags with the accessor pairs isAssets/setAssets and isHome/setHome, so
     * bean-style tools see properties named assets and home.
     */
    public boolean isAssets;
    public String des;
    public boolean isHome;
    public String icon;

    /**
     * Sort key kept as a plain int; nothing in this class orders entries by it.
     */
    public int sortNum;


    /**
     * Bare file names with no directory part; any full path has to be joined by the caller.
     */
    public static final String PREVIEW_NAME = "preview.mp4";
    public static final String CONFIG_NAME = "config.json";
    public static final String DATA_NAME = "video.mp4";


    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public boolean isAssets() {
        return isAssets;
    }

    public void setAssets(boolean assets) {
        isAssets = assets;
    }

    public boolean isHome() {
        return isHome;
    }

    public void setHome(boolean home) {

        isHome = home;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public String getPreviewVideo() {
        return previewVideo;
    }

    public void setPreviewVideo(String previewVideo) {
        this.previewVideo = previewVideo;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

}
