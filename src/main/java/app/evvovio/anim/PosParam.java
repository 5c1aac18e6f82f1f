package app.evvovio.anim;

/**
 * Keyframes placed at normalized positions pos (0 = startMs, 1 = endMs) of the layer's span.
 */
public class PosParam extends Calculator.Param {
    public float[] pos;
    public long timeMs;
    public long endMs;
    public long startMs;

    public PosParam(float[] pos, long timeMs, long endMs, long startMs) {
        this.pos = pos;
        this.timeMs = timeMs;
        this.endMs = endMs;
        this.startMs = startMs;
    }
}
