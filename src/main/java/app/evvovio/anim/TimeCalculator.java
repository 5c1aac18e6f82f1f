package app.evvovio.anim;

/**
 * Picks the keyframe of the current frame, index (time - start) / frameMs; past the last keyframe
 * the last value holds. Example: frameMs 40, start 1000, time 1130 gives index 3.
 */
public class TimeCalculator extends Calculator {

    @Override
    public float getValue() {
        TimeParam p = (TimeParam) param;
        float[] values = p.values;
        if (values == null || values.length == 0) {
            return 0;
        }
        int index = (int) ((p.timeMs - p.startMs) / p.frameMs);
        if (index < 0) {
            index = 0;
        }
        if (index >= values.length) {
            index = values.length - 1;
        }
        return values[index];
    }
}
