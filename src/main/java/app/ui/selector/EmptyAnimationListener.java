/*
 * An Animation.AnimationListener with empty callbacks, usable wherever a listener must be passed
 * but no reaction is needed.
 */
package app.ui.selector;

import android.view.animation.Animation;

public class EmptyAnimationListener implements Animation.AnimationListener {
    // Does nothing on any animation event
    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationEnd(Animation animation) { }

    @Override
    public void onAnimationRepeat(Animation animation) { }
}
