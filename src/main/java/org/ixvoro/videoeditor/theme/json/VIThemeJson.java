package org.ixvoro.videoeditor.theme.json;

import java.util.List;

/**
 * Gson model of a theme's json: global settings plus the list of effect items.
 */
public class VIThemeJson {
    public String themeName;
    public String themeIconName;
    public int imageBgType;
    public int blurSize;
    public int themeTransListUseType;
    public int themeResScaleListUseType;
    public int themeResEffectListUseType;
    public int musicPathType;
    public String musicFileName;
    public int musicSaveType;
    public int musicStartMs;
    public int musicEndMs;
    /**
     * "#RRGGBB" or "#AARRGGBB"; null keeps the config's default.
     */
    public String backgroundColor;
    public List<VIThemeEffectItem> effectList;
}
