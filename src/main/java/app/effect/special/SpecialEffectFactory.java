package app.effect.special;

import android.text.TextUtils;

import com.rensavo.muisc.videoeditor.video.effect.filter.effect.SpecialEffectRes;

/**
 * Builds the built-in special effects that a theme names directly.
 */
public class SpecialEffectFactory {
    /**
     * Returns an effect over the whole video (range 0 to 1) named after its shader effect, or null
     * for an empty name.
     */
    public SpecialEffectRes getEffect(String effectName) {
        if (TextUtils.isEmpty(effectName)) {
            return null;
        }
        SpecialEffectRes res = new SpecialEffectRes();
        res.setName(effectName);
        res.setEffectName(effectName);
        res.setRange(0f, 1f);
        return res;
    }
}
