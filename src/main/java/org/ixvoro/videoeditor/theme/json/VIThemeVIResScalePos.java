package org.ixvoro.videoeditor.theme.json;

/**
 * A scale animation of the theme with the duration of its item.
 */
public class VIThemeVIResScalePos {
    public int duration;
    public VIThemeEffectAnimation animation;
}
