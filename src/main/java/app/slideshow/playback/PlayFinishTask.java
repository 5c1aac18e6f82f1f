/*
 * Ends playback: notifies the listener of the stop, then calls finishPlayback and
 * resetPlayPosition, and resets the position again 200 ms later if a main handler exists.
 */
package app.slideshow.playback;

import org.ixvoro.videoeditor.control.PlayControl;

public class PlayFinishTask implements Runnable {
    public final PlayControl control;

    public PlayFinishTask(PlayControl control) {
        this.control = control;
    }

    @Override
    public void run() {
        // An exception from the listener or the control is printed and swallowed, so later steps
        // are skipped but the caller sees no failure.
        try {
            if (control.listener != null) {
                control.listener.onPlayStateChanged(false);
            }

            PlayControl.finishPlayback(control);
            PlayControl.resetPlayPosition(control);

            // 延迟 200ms 执行后续任务
            if (PlayControl.getMainHandler(control) != null) {
                PlayControl.getMainHandler(control).postDelayed(() -> PlayControl.resetPlayPosition(control), 200);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
