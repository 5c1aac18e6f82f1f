package media.slide.video.editor.core.engine.effect.group;

import com.rensavo.muisc.videoeditor.video.effect.filter.effect.SpecialEffectRes;

import java.util.ArrayList;

/**
 * The special effects of one export. Each effect covers the part of the video between its range
 * bounds, given as fractions of the whole length.
 */
public class SpecialEffectGroup {
    public ArrayList<SpecialEffectRes> effects = new ArrayList<SpecialEffectRes>();

    public void setEffects(ArrayList<SpecialEffectRes> effects) {
        this.effects = effects;
    }

    /**
     * Returns the last listed effect whose range holds the fraction, so later effects win where
     * ranges overlap; null when none does. With range 0.25 to 0.5, fraction 0.3 matches and 0.6
     * does not.
     */
    public SpecialEffectRes getEffectAt(float fraction) {
        SpecialEffectRes found = null;
        for (SpecialEffectRes res : effects) {
            if (res != null && fraction >= res.getRangeMin() && fraction <= res.getRangeMax()) {
                found = res;
            }
        }
        return found;
    }
}
