/*
 * AdapterView that lays out only the adapter views overlapping its width, side by side with
 * optional dividers between them. Scrolling is kept as currentX (last laid out) and nextX
 * (wanted): GestureListener changes nextX or starts the Scroller, then requests a layout. onLayout
 * clamps nextX to 0..maxX, drops the children that scroll out (queuing them per view type for
 * reuse), fills new ones at both ends and places them all from displayOffset. maxX stays at
 * Integer.MAX_VALUE until the last adapter item has been measured.
 */
package org.ixvoro.sys.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import app.ui.horizontal.DataChangeObserver;
import app.ui.horizontal.LayoutRunnable;
import app.ui.horizontal.TouchForwarder;

import org.ixvoro.sys.R;

/**
 * A list that lays its adapter's views out from left to right, scrolls and flings sideways, and
 * reports a tapped item to its OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    public ListAdapter adapter;
    /**
     * Registered with each adapter set through setAdapter and unregistered from the previous one.
     */
    public final DataSetObserver dataObserver = new DataChangeObserver(this);
    /**
     * Posted on the next animation frame to keep laying out while a fling runs.
     */
    public final Runnable delayedLayout = new LayoutRunnable(this);
    /**
     * Holds the fling position that onLayout reads into nextX.
     */
    public final Scroller scroller;
    public final GestureDetector gestureDetector;
    // Views taken out of the layout, one queue per adapter view type, handed back as convertView.
    public final List<Queue<View>> removedViews = new ArrayList<>();

    // Adapter position of the view left of the first child, and of the view right of the last.
    public int leftViewIndex;
    /**
     * Example: with adapter items 3 to 6 on screen, leftViewIndex is 2 and rightViewIndex is 7;
     * the starting values −1 and 0 mean nothing is laid out yet.
     */
    public int rightViewIndex;
    // Scroll position laid out last, the one to lay out next, and the largest one.
    public int currentX;
    public int nextX;
    /**
     * Integer.MAX_VALUE means the end is not known yet; fillListRight sets it when it places the
     * last item.
     */
    public int maxX;
    // Left edge of the first child.
    public int displayOffset;

    public Drawable divider;
    /**
     * Gap between neighbouring children, used both when positioning and when drawing the divider.
     */
    public int dividerWidth;

    /**
     * When set, the next onLayout rebuilds every child while keeping the scroll position.
     */
    public boolean dataChanged;
    public boolean lowDataNotified;
    /**
     * Child shown pressed from a down event until the tap, scroll or next down clears it.
     */
    public View touchedChild;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureListener());
        // With long press off, a held finger still ends in a tap or scroll.
        gestureDetector.setIsLongpressEnabled(false);
        // A quick tap on a second item is its own tap, not a double tap.
        gestureDetector.setOnDoubleTapListener(null);
        setOnTouchListener(new TouchForwarder(this));

        // Reads the divider drawable and its width from XML, then recycles the TypedArray.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SYSUtil_HorizontalListView);
        divider = a.getDrawable(R.styleable.SYSUtil_HorizontalListView_android_divider);
        dividerWidth = a.getDimensionPixelSize(R.styleable.SYSUtil_HorizontalListView_sysutil_dividerWidth, 0);
        a.recycle();
        // When no width is given, the drawable's own intrinsic width is used.
        if (divider != null && dividerWidth == 0) {
            dividerWidth = divider.getIntrinsicWidth();
        }
        initView();
    }

    public static void setDataChanged(HorizontalListView listView, boolean changed) {
        listView.dataChanged = changed;
    }

    public static void setLowDataNotified(HorizontalListView listView, boolean notified) {
        listView.lowDataNotified = notified;
    }

    public static void releaseTouchedChild(HorizontalListView listView) {
        if (listView.touchedChild != null) {
            listView.touchedChild.setPressed(false);
            listView.touchedChild = null;
        }
    }

    /**
     * Resets the scroll state and drops all children, so the requested layout refills from adapter
     * position 0.
     */
    public static void resetList(HorizontalListView listView) {
        listView.initView();
        listView.removeAllViewsInLayout();
        listView.requestLayout();
    }

    public static GestureDetector getGestureDetector(HorizontalListView listView) {
        return listView.gestureDetector;
    }

    /**
     * leftViewIndex −1 and rightViewIndex 0 make the first fill start at adapter item 0 and grow
     * to the right.
     */
    public void initView() {
        leftViewIndex = -1;
        rightViewIndex = 0;
        displayOffset = 0;
        currentX = 0;
        nextX = 0;
        maxX = Integer.MAX_VALUE;
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        // The old queues belong to the old adapter's view types, so they are replaced by one empty
        // queue per type of the new adapter.
        removedViews.clear();
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
            for (int i = 0; i < adapter.getViewTypeCount(); i++) {
                removedViews.add(new LinkedList<View>());
            }
        }
        releaseTouchedChild(this);
        resetList(this);
    }

    @Override
    public View getSelectedView() {
        // This list keeps no selection: getSelectedView returns null and setSelection does
        // nothing.
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        invalidate();
        // After a data change every child is dropped and nextX is set back to the old position.
        // With currentX now 0, dx is −oldX, so the fill adds items from position 0 far enough to
        // cover the old view, and the shift moves them into place.
        if (dataChanged) {
            int oldX = currentX;
            initView();
            removeAllViewsInLayout();
            nextX = oldX;
            dataChanged = false;
        }
        // While a fling runs, its current position replaces nextX.
        if (scroller.computeScrollOffset()) {
            nextX = scroller.getCurrX();
        }
        // Clamping to 0..maxX also ends any fling that reaches either end.
        if (nextX <= 0) {
            nextX = 0;
            scroller.forceFinished(true);
        }
        if (nextX >= maxX) {
            nextX = maxX;
            scroller.forceFinished(true);
        }

        // Example: currentX 100 and nextX 130 give dx = −30, so the children move 30px left.
        int dx = currentX - nextX;
        // Removal, filling and positioning all test edges as they were before this move plus dx;
        // only positionItems actually applies dx.
        removeNonVisibleItems(dx);
        fillList(dx);
        positionItems(dx);
        currentX = nextX;

        // Also lays out again when the end of the data, found only now, lies left of the position.
        if (!scroller.isFinished() || currentX > maxX) {
            ViewCompat.postOnAnimation(this, delayedLayout);
        }
    }

    /**
     * A view type outside the queues, such as Adapter.IGNORE_ITEM_VIEW_TYPE (−1), is not kept for
     * reuse.
     */
    public void recycleView(int position, View child) {
        int type = adapter.getItemViewType(position);
        if (type >= 0 && type < removedViews.size()) {
            removedViews.get(type).offer(child);
        }
    }

    public View obtainView(int position) {
        int type = adapter.getItemViewType(position);
        // An empty queue gives null, and the adapter then creates a new view.
        View convertView = (type >= 0 && type < removedViews.size()) ? removedViews.get(type).poll() : null;
        return adapter.getView(position, convertView, this);
    }

    /**
     * viewPos −1 appends at the right and 0 inserts at the left; views without layout params get
     * WRAP_CONTENT width and MATCH_PARENT height.
     */
    public void addAndMeasureChild(View child, int viewPos) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, viewPos, params, true);

        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // A fixed layout width is imposed exactly; otherwise the child measures its own width.
        int widthSpec = params.width >= 0
                ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec;
        if (params.height >= 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
        } else if (params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        }
        child.measure(widthSpec, heightSpec);
    }

    public void fillList(int dx) {
        int edge = 0;
        // Filling continues from one divider past the last child's right edge, or from 0 when
        // there are no children.
        View child = getChildAt(getChildCount() - 1);
        if (child != null) {
            edge = child.getRight() + dividerWidth;
        }
        fillListRight(edge, dx);

        edge = 0;
        child = getChildAt(0);
        if (child != null) {
            edge = child.getLeft() - dividerWidth;
        }
        fillListLeft(edge, dx);
    }

    /**
     * Adds views at the right while their left edge, moved by dx, is inside the list.
     */
    public void fillListRight(int rightEdge, int dx) {
        int count = adapter.getCount();
        // Example: a width of 480, rightEdge 400 and dx −30 give 370 < 480, so another item is
        // added.
        while (rightEdge + dx < getWidth() && rightViewIndex < count) {
            View child = obtainView(rightViewIndex);
            addAndMeasureChild(child, -1);
            int width = child.getMeasuredWidth();
            if (rightViewIndex == count - 1) {
                // The scroll at which the last item's right edge meets the view's right edge, and
                // 0 when everything fits. Example: currentX 0, rightEdge 900, width 100, view 480
                // give 520.
                maxX = Math.max(currentX + rightEdge + width - getWidth(), 0);
            }
            rightEdge += width + dividerWidth;
            rightViewIndex++;
        }
    }

    /**
     * Adds views at the left while their right edge, moved by dx, is inside the list.
     */
    public void fillListLeft(int leftEdge, int dx) {
        // Stops at adapter item 0 or once the new left edge is off screen.
        while (leftEdge + dx > 0 && leftViewIndex >= 0) {
            View child = obtainView(leftViewIndex);
            addAndMeasureChild(child, 0);
            int width = child.getMeasuredWidth();
            leftEdge -= width + dividerWidth;
            // displayOffset keeps following the leftmost child's left edge as items are put in
            // front.
            displayOffset -= width + dividerWidth;
            leftViewIndex--;
        }
    }

    public void removeNonVisibleItems(int dx) {
        View child = getChildAt(0);
        // Children whose right edge falls at or left of 0 after the move are recycled under their
        // adapter position (leftViewIndex + 1), and the offset moves past them.
        while (child != null && child.getRight() + dx <= 0) {
            displayOffset += child.getMeasuredWidth() + dividerWidth;
            recycleView(leftViewIndex + 1, child);
            removeViewInLayout(child);
            leftViewIndex++;
            child = getChildAt(0);
        }

        child = getChildAt(getChildCount() - 1);
        // Children whose left edge falls at or past the right edge are recycled under
        // rightViewIndex − 1.
        while (child != null && child.getLeft() + dx >= getWidth()) {
            recycleView(rightViewIndex - 1, child);
            removeViewInLayout(child);
            rightViewIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    public void positionItems(int dx) {
        if (getChildCount() > 0) {
            // Applies the move once, then lays the children out left to right at their measured
            // sizes, one divider apart.
            displayOffset += dx;
            int left = displayOffset;
            int top = getPaddingTop();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int width = child.getMeasuredWidth();
                child.layout(left, top, left + width, top + child.getMeasuredHeight());
                left += width + dividerWidth;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (divider == null || dividerWidth <= 0) {
            return;
        }
        // One divider follows each child except the last, filling the gap before the next child.
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            divider.setBounds(child.getRight(), getPaddingTop(), child.getRight() + dividerWidth,
                    getHeight() - getPaddingBottom());
            divider.draw(canvas);
        }
    }

    /**
     * Index among the children of the child under the given point, or -1.
     */
    public int getChildIndex(int x, int y) {
        // Hit rectangles are in this view's coordinates, like the touch point; the first child
        // that contains the point wins.
        Rect hit = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).getHitRect(hit);
            if (hit.contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Stops any fling and marks the child under the finger as pressed; returning true
            // makes the detector keep reporting this gesture.
            scroller.forceFinished(true);
            releaseTouchedChild(HorizontalListView.this);
            int index = getChildIndex((int) e.getX(), (int) e.getY());
            if (index >= 0) {
                touchedChild = getChildAt(index);
                touchedChild.setPressed(true);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            releaseTouchedChild(HorizontalListView.this);
            // distanceX is positive when the finger moves left, which raises nextX and brings
            // later items into view.
            nextX += (int) distanceX;
            requestLayout();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Velocity is negated because a leftward fling should scroll forward; while maxX is
            // unknown the upper bound is Integer.MAX_VALUE.
            scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
            requestLayout();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            releaseTouchedChild(HorizontalListView.this);
            int index = getChildIndex((int) e.getX(), (int) e.getY());
            if (index >= 0) {
                // Child index plus leftViewIndex + 1 gives the adapter position. Example:
                // leftViewIndex 4 and child 2 give position 7.
                int position = leftViewIndex + 1 + index;
                performItemClick(getChildAt(index), position, adapter.getItemId(position));
            }
            return true;
        }
    }
}
