package app.evvovio.anim;

/**
 * One keyframe per video frame: frameMs is the frame interval (40 ms at 25 fps).
 */
public class TimeParam extends Calculator.Param {
    public long timeMs;
    public long startMs;
    public long frameMs;

    public TimeParam(long timeMs, long startMs, long frameMs) {
        this.timeMs = timeMs;
        this.startMs = startMs;
        this.frameMs = frameMs;
    }
}
