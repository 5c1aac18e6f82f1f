package app.evvovio.anim;

/**
 * Linear interpolation between the keyframes around the current position. Without pos the
 * keyframes are spread evenly over the span. Before the first keyframe the first value holds,
 * after the last one the last value. Example: values {0, 100}, pos {0, 0.5}, span 0..1000 at 250
 * ms gives 50; at 800 ms it gives 100.
 */
public class PosCalculator extends Calculator {

    @Override
    public float getValue() {
        PosParam p = (PosParam) param;
        float[] values = p.values;
        if (values == null || values.length == 0) {
            return 0;
        }
        if (values.length == 1 || p.endMs <= p.startMs) {
            return values[0];
        }
        float progress = (p.timeMs - p.startMs) * 1f / (p.endMs - p.startMs);
        int count = values.length;
        if (p.pos != null && p.pos.length < count) {
            count = p.pos.length;
        }
        if (progress <= position(p, 0, count)) {
            return values[0];
        }
        for (int i = 1; i < count; i++) {
            float end = position(p, i, count);
            if (progress <= end) {
                float start = position(p, i - 1, count);
                float t = end > start ? (progress - start) / (end - start) : 1f;
                return values[i - 1] + (values[i] - values[i - 1]) * t;
            }
        }
        return values[count - 1];
    }

    private static float position(PosParam p, int index, int count) {
        if (p.pos != null) {
            return p.pos[index];
        }
        return index * 1f / (count - 1);
    }
}
