/*
 * Runs after a seek completes: if seeks were queued meanwhile, only the newest is requested, and
 * the split marker is synced either way.
 */
package app.selector.cut;

import org.ixvoro.mutimediaselector.cut.VI_VideoCutView;

public class CutSeekDoneRunnable implements Runnable {

    public final CutSeekCompleteListener owner;

    public CutSeekDoneRunnable(CutSeekCompleteListener cutSeekCompleteListener) {
        owner = cutSeekCompleteListener;
    }

    @Override
    public void run() {

        // 检查是否有待执行的seek请求
        if (owner.owner.view.pendingSeeks != null && owner.owner.view.pendingSeeks.size() > 0) {
            // 获取最后一个请求（最新的）
            int lastPosition = owner.owner.view.pendingSeeks.get(owner.owner.view.pendingSeeks.size() - 1);
            // Clearing drops the older targets; with a queue of 1200, 1500 and 1800, only 1800 is
            // requested.
            owner.owner.view.pendingSeeks.clear();


            VI_VideoCutView.requestSeek(owner.owner.view, lastPosition);

            VI_VideoCutView.syncSplitPosition(owner.owner.view);
        } else {
            VI_VideoCutView.syncSplitPosition(owner.owner.view);
        }
    }
}
