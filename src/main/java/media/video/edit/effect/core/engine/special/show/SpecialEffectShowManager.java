package media.video.edit.effect.core.engine.special.show;

/**
 * Holder of the special effects shown during the preview. The preview only passes it from the
 * view to its PlayControl; nothing in the app creates one yet.
 */
public class SpecialEffectShowManager {
}
