package app.transition.effect;

/**
 * Marks a filter that blends from one picture to the next.
 */
public interface TransitionEffect {
}
