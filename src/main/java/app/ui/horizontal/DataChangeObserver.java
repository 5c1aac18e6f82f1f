/*
 * Keeps a HorizontalListView in step with its adapter: a data change flags the list as changed and
 * keeps its contents, while invalidation resets it. Both paths clear the low-data flag and the
 * touched child, then invalidate and request a layout so the list redraws.
 */
package app.ui.horizontal;

import android.database.DataSetObserver;

import org.ixvoro.sys.ui.HorizontalListView;

public class DataChangeObserver extends DataSetObserver {
    public final HorizontalListView listView;
    
    public DataChangeObserver(HorizontalListView listView) {
        this.listView = listView;
    }
    
    @Override
    public void onChanged() {
        HorizontalListView.setDataChanged(listView, true);
        HorizontalListView.setLowDataNotified(listView, false);
        HorizontalListView.releaseTouchedChild(listView);
        listView.invalidate();
        listView.requestLayout();
    }
    
    @Override
    public void onInvalidated() {
        HorizontalListView.setLowDataNotified(listView, false);
        HorizontalListView.releaseTouchedChild(listView);
        HorizontalListView.resetList(listView);
        listView.invalidate();
        listView.requestLayout();
    }
}
