package lib.grid.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

/**
 * The sticky-header grid of stickygridheaders, which wraps the adapter it is given; this keeps the
 * caller's own adapter for getLocalListAdapter.
 */
public class StickyHeaderGridView extends StickyGridHeadersGridView {
    public ListAdapter localAdapter;

    public StickyHeaderGridView(Context context) {
        super(context);
    }

    public StickyHeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyHeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        localAdapter = adapter;
        // The library's grid takes no null adapter; an empty one clears it.
        super.setAdapter(adapter != null ? adapter : new ArrayAdapter<Object>(getContext(), 0));
    }

    public ListAdapter getLocalListAdapter() {
        return localAdapter;
    }
}
