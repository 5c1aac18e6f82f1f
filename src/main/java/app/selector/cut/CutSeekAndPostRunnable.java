/*
 * Seeks the paused cut video to one position and, 50 ms later, posts CutPostSeekRunnable to sync
 * the split marker.
 */
package app.selector.cut;

import org.ixvoro.mutimediaselector.cut.VI_VideoCutView;

public class CutSeekAndPostRunnable implements Runnable {

    public final VI_VideoCutView view;
    public final int seekPosition;

    public CutSeekAndPostRunnable(VI_VideoCutView videoCutView, int position) {
        view = videoCutView;
        seekPosition = position;
    }

    @Override
    public void run() {

        // Any failure, such as a missing video view, is printed and skips the delayed sync.
        try {
            // 暂停视频
            VI_VideoCutView.pauseVideo(view);

            // 标记需要seek到指定位置
            view.pendingSeekMs = seekPosition;

            VI_VideoCutView.getVideoView(view).seekTo(seekPosition);


            view.handler.postDelayed(new CutPostSeekRunnable(this), 50L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
