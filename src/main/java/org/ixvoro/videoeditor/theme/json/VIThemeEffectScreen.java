/*
 * Gson model of one screen in an effect's resource json, holding its animations.
 */
package org.ixvoro.videoeditor.theme.json;

import java.util.List;

public class VIThemeEffectScreen {
    public List<VIThemeEffectAnimation> animations;
}
