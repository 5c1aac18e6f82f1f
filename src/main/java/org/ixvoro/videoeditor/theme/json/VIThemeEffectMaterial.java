/*
 * Gson model of one material entry in an effect's resource json.
 */
package org.ixvoro.videoeditor.theme.json;

public class VIThemeEffectMaterial {
    public int textureId;
    public int overlayMode;
}
