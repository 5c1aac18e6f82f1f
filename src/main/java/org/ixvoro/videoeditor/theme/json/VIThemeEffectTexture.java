/*
 * Gson model of one texture entry in an effect's resource json: its id and file name.
 */
package org.ixvoro.videoeditor.theme.json;

public class VIThemeEffectTexture {
    public int id;
    public String fileName;
}
