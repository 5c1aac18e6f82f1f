package org.ixvoro.videoeditor.theme.json;

/**
 * One effect of a theme. effectType: 0 front, 1 back, 2 special, 3 transition, 4 scale, 5 position,
 * 8 overlay, 9 filter. Its resource json lies at root/resPath/jsonFileName.
 */
public class VIThemeEffectItem {
    public int id;
    public String resPath;
    public String jsonFileName;
    public int effectType;
    public int startEndType;
    public int duration;
    public int transEffectType;
    public int transUseType;
    public String effectName;
    /**
     * Set by ThemeRes.applyTheme from the loaded resource json.
     */
    public VIThemeEffectRes effectRes;
}
