package org.ixvoro.videoeditor.theme.json;

/**
 * Start and end values of an animation; materialId -1 and -2 are the transition's own moves.
 */
public class VIThemeEffectAnimation {
    public int materialId;
    public float[] scaleX;
    public float[] transX;
    public float[] transY;
}
