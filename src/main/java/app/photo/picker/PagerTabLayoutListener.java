/*
 * Completes tab strip setup after its first layout pass, once tab and strip widths are known. The
 * listener unregisters itself and, in padding-middle mode, pads the strip so the first tab can sit
 * centred. It then fills scrollOffset if unset and syncs the strip's position with the pager
 * before scrolling to it.
 */
package app.photo.picker;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import org.ixvoro.sys.sysphotoselector.PagerSlidingTabStrip;

public class PagerTabLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final PagerSlidingTabStrip strip;

    public PagerTabLayoutListener(PagerSlidingTabStrip strip) {
        this.strip = strip;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final void removeLayoutListener() {
        strip.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    public final void removeLegacyLayoutListener() {
        strip.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        final ViewGroup tabsContainer = strip.tabsContainer;
        final View firstTab = tabsContainer.getChildAt(0);

        // Only run once after the first layout
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            // Removing itself first makes this run only once; the removal method was renamed at
            // Jelly Bean, which is why there are two helpers.
            removeLegacyLayoutListener();
        } else {
            removeLayoutListener();
        }

        if (strip.isPaddingMiddle) {
            final int halfFirstTabWidth = firstTab.getWidth() / 2;
            // Example: a 1080 wide strip with a 200 wide first tab gets 440 of padding on each
            // side.
            final int offset = (strip.getWidth() / 2) - halfFirstTabWidth;
            strip.paddingLeft = offset;
            strip.paddingRight = offset;
        }

        strip.setPadding(strip.paddingLeft, strip.getPaddingTop(),
                strip.paddingRight, strip.getPaddingBottom());
        // Zero means unset, and the default is half the strip width minus the left padding.
        if (strip.scrollOffset == 0) {
            strip.scrollOffset = (strip.getWidth() / 2) -
                    strip.paddingLeft;
        }

        strip.currentPosition = strip.pager.getCurrentItem();
        strip.currentPositionOffset = 0.0F;
        strip.scrollToChild(strip.currentPosition, 0);
        strip.updateSelection(strip.currentPosition);
    }
}
