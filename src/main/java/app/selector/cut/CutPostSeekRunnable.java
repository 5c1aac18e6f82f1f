/*
 * Runs 50 ms after CutSeekAndPostRunnable issued its seek and calls syncSplitPosition on that
 * runnable's cut view.
 */
package app.selector.cut;

import org.ixvoro.mutimediaselector.cut.VI_VideoCutView;

public class CutPostSeekRunnable implements Runnable {

    public final CutSeekAndPostRunnable owner;

    public CutPostSeekRunnable(CutSeekAndPostRunnable cutSeekAndPostRunnable) {
        owner = cutSeekAndPostRunnable;
    }

    @Override
    public void run() {
        VI_VideoCutView.syncSplitPosition(owner.view);
    }
}
