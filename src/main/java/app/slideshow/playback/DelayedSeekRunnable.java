/*
 * When run, seeks the play control of a PlayFinishTask back to position 0. Any exception is
 * printed instead of escaping run().
 */
package app.slideshow.playback;

/**
 * seek 到 0 的任务
 */
public class DelayedSeekRunnable implements Runnable {
    public final PlayFinishTask target;

    public DelayedSeekRunnable(PlayFinishTask target) {
        this.target = target;
    }

    @Override
    public void run() {
        try {
            target.control.seekTo(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
