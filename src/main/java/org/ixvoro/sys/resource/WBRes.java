/*
 * A plain holder for a selectable resource: every field starts as null, false or 0 until a setter
 * or direct field access fills it. Nothing here reads the fields back except the getters, so any
 * meaning comes from the callers.
 */
package org.ixvoro.sys.resource;

/**
 * Base of the selectable resources: a name, an icon and an image with where each is found, and
 * the text shown under the icon.
 */
public class WBRes {

    /**
     * Where an icon or image is found; iconType and imageType each hold one of these values, or
     * null if unset.
     */
    public enum LocationType {
        ASSERT, ONLINE, FILTERED, RES
    }

    public String name = null;
    public String iconFileName = null;
    public LocationType iconType = null;
    public LocationType imageType = null;
    public String showText = null;
    /**
     * Decides whether showText is shown; it is false by default, so text must be turned on
     * explicitly.
     */
    public boolean isShowText = false;
    public int textColor = 0;
    /**
     * A free slot for caller data; nothing in this class reads it.
     */
    public Object tag = null;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public LocationType getIconType() {
        return iconType;
    }

    public void setIconType(LocationType iconType) {
        this.iconType = iconType;
    }

    public void setImageType(LocationType imageType) {
        this.imageType = imageType;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public boolean isShowText() {
        return isShowText;
    }

    public void setIsShowText(boolean isShowText) {
        this.isShowText = isShowText;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
