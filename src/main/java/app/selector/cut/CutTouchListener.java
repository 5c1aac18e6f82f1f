/*
 * Maps horizontal touches on the cut view's seek strip to video positions: touch down pauses
 * playback and sets ready, while moves and release request seeks.
 */
package app.selector.cut;

import android.view.MotionEvent;
import android.view.View;

import org.ixvoro.mutimediaselector.cut.VI_VideoCutView;

public class CutTouchListener implements View.OnTouchListener {

    public final VI_VideoCutView view;

    public CutTouchListener(VI_VideoCutView videoCutView) {
        view = videoCutView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {


        if (view.videoPath != null && view.mediaInfo != null) {

            // x is clamped to 0..seekWidth and then scaled to the duration: a seekWidth of 500, a
            // duration of 10000 and an x of 125 give 2500.
            float x = event.getX();
            if (x < 0) {
                x = 0;
            }
            if (x > view.seekWidth) {
                x = view.seekWidth;
            }
            double dur = x * view.mediaInfo.getDuration();
            int pos = (int) (dur * 1d / view.seekWidth);
            {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Touch down only pauses; the first seek comes with the first move.
                        view.ready = true;
                        view.handler.post(new CutTouchPauseRunnable(this));
                        break;
                    case MotionEvent.ACTION_MOVE:
                        VI_VideoCutView.requestSeek(view, pos);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        view.ready = false;
                        VI_VideoCutView.requestSeek(view, pos);
                        break;
                    default:
                        break;
                }
            }
        }

        // Consuming every event, even with no video, keeps the rest of the gesture coming to this
        // listener.
        return true;
    }
}
