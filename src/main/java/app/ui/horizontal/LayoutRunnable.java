/*
 * Requests a new layout pass on the wrapped list each time it runs, so a relayout can be posted
 * for later.
 */
package app.ui.horizontal;

import org.ixvoro.sys.ui.HorizontalListView;

public class LayoutRunnable implements Runnable {
    public final HorizontalListView listView;
    
    public LayoutRunnable(HorizontalListView listView) {
        this.listView = listView;
    }
    
    @Override
    public void run() {
        listView.requestLayout();
    }
}
