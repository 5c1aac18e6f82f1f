/*
 * Task that gives the activity's media helper back to the image show view as its input operator.
 */
package app.valtatro.listener;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ValtaTroActivity;

public class ValtaTroInputRunnable implements Runnable {

    public final ValtaTroActivity activity;

    public ValtaTroInputRunnable(ValtaTroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // If the view is gone, nothing is set.
        if (ValtaTroActivity.getImageShowView(activity) != null) {
            ValtaTroActivity.getImageShowView(activity).setInputOperator(ValtaTroActivity.getMediaHelper(activity));
        }
    }

}
