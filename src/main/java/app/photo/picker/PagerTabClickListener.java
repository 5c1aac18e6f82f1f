package app.photo.picker;

import android.view.View;

import org.ixvoro.sys.sysphotoselector.PagerSlidingTabStrip;

// Handles clicks on tabs within PagerSlidingTabStrip
// Manages switching between views when a tab is clicked
public class PagerTabClickListener implements View.OnClickListener {

    public final PagerSlidingTabStrip strip;
    public final int position; // Tab position this listener is attached to

    public PagerTabClickListener(PagerSlidingTabStrip strip, int position) {
        this.strip = strip;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Clicking another tab hands the previously selected tab view to the strip and switches
        // the pager. Clicking the current tab notifies the optional listener, or does nothing.
        final int currentIndex = strip.pager.getCurrentItem();
        if (currentIndex != position) {
            // Pass the previously selected tab to the strip
            final View previousTab = strip.tabsContainer.getChildAt(
                    currentIndex);
            // The previous tab is the child at currentIndex, so tab children must line up with
            // pager positions.
            strip.notSelected(previousTab);

            // Switch view pager to the clicked tab position
            strip.pager.setCurrentItem(position);
        }
        // Handle click on already selected tab (if listener exists)
        else if (strip.tabReselectedListener != null) {
            strip.tabReselectedListener.onTabReselected(position);
        }
    }
}
