/*
 * Robolectric tests for HorizontalListView layout, scrolling, tapping and response to data
 * changes. Each test puts the list, 120x40 px with a 10 px divider, in a fresh activity and backs
 * it with an adapter of 50 px TextViews. Synthetic touch events move it, and the children's text,
 * left edge and height are then compared with values worked out from those sizes.
 */
package org.ixvoro.sys.ui;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rensavo.muisc.videoeditor.video.effect.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HorizontalListViewTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Mutable so a test can shrink the adapter before notifying the list.
     */
    private int count = 10;

    // Items 50 px wide; the list is 120 px wide with 10 px dividers.
    private final BaseAdapter adapter = new BaseAdapter() {
        public int getCount() {
            return count;
        }

        public Object getItem(int position) {
            return "item " + position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is reused when the list hands one back; width is fixed at 50 px and
            // height matches the parent's 40 px.
            TextView view = convertView != null ? (TextView) convertView : new TextView(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(50, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setText((CharSequence) getItem(position));
            return view;
        }
    };

    /**
     * The divider width comes only from the attribute set; the container's LayoutParams fix the
     * list at 120x40.
     */
    private HorizontalListView newList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        HorizontalListView list = new HorizontalListView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.sysutil_dividerWidth, "10px").build());
        root.addView(list, new FrameLayout.LayoutParams(120, 40));
        list.setAdapter(adapter);
        settle();
        return list;
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Each entry is "text@left x height" for every child currently attached, in child order.
     */
    private static List<String> shown(HorizontalListView list) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            items.add(((TextView) child).getText() + "@" + child.getLeft() + "x" + child.getHeight());
        }
        return items;
    }

    // Events 300 ms apart, so a drag ends without a fling.
    private long time = SystemClock.uptimeMillis();

    /**
     * Every event advances the shared clock by 300 ms and uses y = 20, which is inside the 40 px
     * height.
     */
    private void touch(HorizontalListView list, int action, float x) {
        time += 300;
        MotionEvent event = MotionEvent.obtain(time, time, action, x, 20, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Down, move and up at the target, then settle() so the relayout after the scroll runs.
     */
    private void drag(HorizontalListView list, float from, float to) {
        touch(list, MotionEvent.ACTION_DOWN, from);
        touch(list, MotionEvent.ACTION_MOVE, to);
        touch(list, MotionEvent.ACTION_UP, to);
        settle();
    }

    @Test
    public void laysOutVisibleItemsAndScrollsAndTapsByAdapterPosition() {
        HorizontalListView list = newList();
        // Item 0 spans 0-50 and item 1 starts at 50 + 10 = 60; item 2 would start at 120, the
        // list's right edge, so it isn't added.
        assertEquals(List.of("item 0@0x40", "item 1@60x40"), shown(list));

        List<Integer> clicked = new ArrayList<>();
        list.setOnItemClickListener((parent, view, position, id) -> clicked.add(position));
        // Dragging from 100 to 10 scrolls by 90 px: item 0 ends at -40 and is removed, item 1
        // moves to -30, item 2 to 30 and item 3 to 90.
        drag(list, 100, 10);
        assertEquals(List.of("item 1@-30x40", "item 2@30x40", "item 3@90x40"), shown(list));

        // x = 50 lies in item 2's span, 30-80, so the tap reports adapter position 2, not child
        // index 1.
        touch(list, MotionEvent.ACTION_DOWN, 50);
        touch(list, MotionEvent.ACTION_UP, 50);
        assertEquals(List.of(2), clicked);
    }

    @Test
    public void dataChangesKeepOrResetThePosition() {
        HorizontalListView list = newList();
        drag(list, 100, 10);

        // Three items end at 170 px, so the list may scroll 50 px at most.
        count = 3;
        // notifyDataSetChanged keeps the offset but clamps 90 to 50, so item 1 is at 60 - 50 = 10
        // and item 2 at 70.
        adapter.notifyDataSetChanged();
        settle();
        assertEquals(List.of("item 1@10x40", "item 2@70x40"), shown(list));

        // notifyDataSetInvalidated resets the scroll to 0.
        adapter.notifyDataSetInvalidated();
        settle();
        assertEquals(List.of("item 0@0x40", "item 1@60x40"), shown(list));
    }
}
