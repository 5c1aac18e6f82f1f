package org.ixvoro.videoeditor.theme.json;

import java.util.List;

/**
 * Gson model of an effect's resource json.
 */
public class VIThemeEffectRes {
    public String name;
    public String iconName;
    public String filterName;
    public List<Object> paramsOfFilter;
    public List<VIThemeEffectScreen> screens;
    public List<VIThemeEffectTexture> textures;
    public List<VIThemeEffectMaterial> materials;

    /**
     * Set by ThemeRes.applyTheme: the folder the json was read from, and whether it is in assets.
     */
    public String parentPath;
    public boolean isAssertRes;
}
