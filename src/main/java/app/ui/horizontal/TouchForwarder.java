/*
 * Hands every touch on the view it is attached to over to the list's gesture detector, and reports
 * the event consumed only when the detector does.
 */
package app.ui.horizontal;

import android.view.MotionEvent;
import android.view.View;

import org.ixvoro.sys.ui.HorizontalListView;

public class TouchForwarder implements View.OnTouchListener {
    public final HorizontalListView listView;
    
    public TouchForwarder(HorizontalListView listView) {
        this.listView = listView;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return HorizontalListView.getGestureDetector(listView).onTouchEvent(event);
    }
}
