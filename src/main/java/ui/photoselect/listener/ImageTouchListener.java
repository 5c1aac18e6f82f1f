/*
 * Callback for image touch gestures: a zoom with its focus point and view, a scroll by distance,
 * and a scale change.
 */
package ui.photoselect.listener;

import android.graphics.PointF;
import android.view.View;

public interface ImageTouchListener {
    void onZoomTouch(float scale, PointF focus, View view);
    void onScroll(float distanceX, float distanceY);
    void onScale(float scale);
}
