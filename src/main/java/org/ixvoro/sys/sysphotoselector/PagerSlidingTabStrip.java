/*
 * Draws a sideways-scrolling row of text tabs, one per page of a ViewPager, with a bar under the
 * current tab. setViewPager registers the inner PageListener and builds the tabs from the pager's
 * adapter. While the pager moves, onPageScrolled stores currentPosition and currentPositionOffset,
 * scrolls the strip and invalidates, and onDraw then slides the bar between the current and next
 * tab. onPageSelected recolours the tabs, and onSaveInstanceState carries currentPosition through
 * a SavedState.
 */
package org.ixvoro.sys.sysphotoselector;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.photo.picker.PagerTabClickListener;
import app.photo.picker.PagerTabLayoutListener;
import app.photo.picker.SavedStateCreator;
import app.util.log.ScreenMetrics;

/**
 * Row of folder tabs over a ViewPager: one text tab per page title, an indicator line under the
 * current tab that follows the pager's scrolling, and the current tab kept in view.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }

    public final LinearLayout tabsContainer;
    public final PageListener pageListener = new PageListener();
    public OnTabReselectedListener tabReselectedListener;
    public ViewPager pager;

    /**
     * Number of tabs built by the last notifyDataSetChanged; the loops and bounds checks here use
     * it rather than the container's child count.
     */
    public int tabCount;
    /**
     * Page at the left of the pager's visible area, with currentPositionOffset as the fraction in
     * [0, 1) scrolled towards the next page.
     */
    public int currentPosition = 0;
    public float currentPositionOffset = 0f;
    /**
     * Last target passed to scrollTo, kept so that repeated scroll events with the same target do
     * not scroll again.
     */
    public int lastScrollX = 0;

    /** Set by PagerTabLayoutListener once the strip is laid out. */
    public boolean isPaddingMiddle = false;
    /**
     * Added to both x coordinates of the bar in onDraw, so it shifts the bar sideways.
     */
    public int paddingLeft = 0;
    public int paddingRight = 0;
    /**
     * Subtracted in scrollToChild, so that the current tab sits this many pixels from the strip's
     * left edge.
     */
    public int scrollOffset = 0;

    /**
     * Fills the bar in the same colour as the selected tab's text.
     */
    public final Paint rectPaint;
    public int indicatorHeight;
    public int tabPadding;
    public int tabTextColor;
    public int selectedTabTextColor;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the container to the strip's width when the tabs are narrower;
        // without setWillNotDraw(false) onDraw would not run and no bar would be drawn.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        // Sizes are given in dp and converted to pixels for this screen.
        indicatorHeight = ScreenMetrics.dpToPx(context, 3);
        tabPadding = ScreenMetrics.dpToPx(context, 12);
        tabTextColor = getResources().getColor(R.color.ps_tab_text);
        selectedTabTextColor = getResources().getColor(R.color.ps_tab_indicator);
        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
        rectPaint.setColor(selectedTabTextColor);
    }

    /**
     * The pager needs an adapter before this call, because notifyDataSetChanged reads
     * getAdapter().getCount() directly.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the pager's adapter; the layout listener then centres and selects.
     */
    public void notifyDataSetChanged() {
        // Clearing first lets this method be called again without doubling the tabs, since each
        // tab is then inserted at its own index.
        tabsContainer.removeAllViews();
        tabCount = pager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            addTab(i, pager.getAdapter().getPageTitle(i));
        }
        // A new layout listener is added on each call, so that it runs once the rebuilt tabs have
        // been laid out.
        getViewTreeObserver().addOnGlobalLayoutListener(new PagerTabLayoutListener(this));
    }

    public void addTab(int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setTextColor(tabTextColor);
        tab.setFocusable(true);
        // Each tab's click listener is bound to that tab's page position.
        tab.setOnClickListener(new PagerTabClickListener(this, position));
        // WRAP_CONTENT makes each tab as wide as its text plus tabPadding on both sides.
        tabsContainer.addView(tab, position,
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Scrolls so the tab at position, moved on by offset pixels, sits scrollOffset from the left.
     */
    public void scrollToChild(int position, int offset) {
        // Returns when there are no tabs, or when the position has no child, for example a scroll
        // event that arrives before the tabs are rebuilt.
        if (tabCount == 0 || tabsContainer.getChildAt(position) == null) {
            return;
        }
        // Example: tab 2 has its left edge at 300, offset is 40 and scrollOffset is 100, so the
        // target is 340 − 100 = 240.
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // The first tab at rest scrolls straight to its own left edge, with no scrollOffset
        // subtracted.
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    /**
     * Recolours every tab and sets its selected state; a position outside 0..tabCount-1 leaves all
     * tabs unselected.
     */
    public void updateSelection(int position) {
        for (int i = 0; i < tabCount; i++) {
            View tab = tabsContainer.getChildAt(i);
            if (i == position) {
                selected(tab);
            } else {
                notSelected(tab);
            }
        }
    }

    /**
     * A child that is null or is not a TextView is skipped, not cast.
     */
    public void notSelected(View tab) {
        if (tab instanceof TextView) {
            ((TextView) tab).setTextColor(tabTextColor);
        }
        if (tab != null) {
            tab.setSelected(false);
        }
    }

    public void selected(View tab) {
        if (tab instanceof TextView) {
            ((TextView) tab).setTextColor(selectedTabTextColor);
        }
        if (tab != null) {
            tab.setSelected(true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws nothing in the layout editor's preview or while there are no tabs.
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        // currentPosition can come from a restored SavedState and may have no child, so this is
        // checked before drawing.
        View currentTab = tabsContainer.getChildAt(currentPosition);
        if (currentTab == null) {
            return;
        }
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // Between pages the line slides towards the next tab.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            // Linear blend of the two tabs' edges. Example: offset 0.25, current left 0 and next
            // left 200 give 0.25·200 + 0.75·0 = 50.
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        int height = getHeight();
        // The bar covers the bottom indicatorHeight pixels of the strip.
        canvas.drawRect(lineLeft + paddingLeft, height - indicatorHeight, lineRight + paddingLeft, height, rectPaint);
    }

    public class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            View tab = tabsContainer.getChildAt(position);
            // Converts the page fraction to strip pixels using the current tab's width. Example:
            // 0.5 of a 120px tab gives 60.
            int offset = tab != null ? (int) (positionOffset * tab.getWidth()) : 0;
            scrollToChild(position, offset);
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When the scroll settles, the strip lines up on the pager's current item with no
            // partial offset.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Tab colours change only when a page is selected, not while dragging.
            updateSelection(position);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // currentPosition is the only value saved beside the superclass state.
        SavedState savedState = new SavedState(super.onSaveInstanceState());
        savedState.currentPosition = currentPosition;
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state produced by onSaveInstanceState above.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPosition = savedState.currentPosition;
        requestLayout();
    }

    public static class SavedState extends BaseSavedState {
        public int currentPosition;

        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel in) {
            super(in);
            // Must read in the order writeToParcel writes: the superclass state first, then the
            // position.
            currentPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPosition);
        }
    }
}
