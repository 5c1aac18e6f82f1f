/*
 * Checks the keyframe calculators. PosCalculator interpolates values placed at fractional
 * positions over a fixed time span, or spreads them evenly when no positions are given, and holds
 * the end values outside the span. TimeCalculator picks the value of the frame that the current
 * time falls in and clamps past the last frame.
 */
package app.evvovio.anim;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CalculatorTest {

    /**
     * Builds a fresh param and calculator per call. The results show the span runs from 1000 to
     * 2000 ms, so 1250 ms is a quarter of the way through.
     */
    private static float pos(float[] pos, float[] values, long time) {
        PosParam param = new PosParam(pos, time, 2000, 1000);
        param.setValues(values);
        PosCalculator calculator = new PosCalculator();
        calculator.setParam(param);
        return calculator.getValue();
    }

    @Test
    public void posCalculatorInterpolatesBetweenPlacedKeyframes() {
        float[] pos = {0f, 0.5f, 1f};
        float[] values = {0f, 100f, 0f};
        // A quarter of the way lies halfway between the keyframes at 0 and 0.5, so the value
        // moving from 0 to 100 gives 50.
        assertEquals(50f, pos(pos, values, 1250), 0.01f);
        assertEquals(100f, pos(pos, values, 1500), 0.01f);
        assertEquals(50f, pos(pos, values, 1750), 0.01f);
        // Outside the span the first and last values hold.
        assertEquals(0f, pos(pos, values, 900), 0.01f);
        // 2100 ms is past the end, so the last value, 0, holds.
        assertEquals(0f, pos(pos, values, 2100), 0.01f);
        // A keyframe placed late holds the first value until it is reached.
        assertEquals(10f, pos(new float[]{0.5f, 1f}, new float[]{10f, 20f}, 1200), 0.01f);
    }

    @Test
    public void posCalculatorSpreadsKeyframesEvenlyWithoutPositions() {
        // With null positions the three values sit at 0, 0.5 and 1, so the midpoint, 1500 ms,
        // gives 10. A single value holds at every time.
        assertEquals(10f, pos(null, new float[]{0f, 10f, 20f}, 1500), 0.01f);
        // A single keyframe gives 7 at 1900 ms as at any other time.
        assertEquals(7f, pos(null, new float[]{7f}, 1900), 0.01f);
    }

    @Test
    public void timeCalculatorPicksTheValueOfTheCurrentFrame() {
        // 130 ms past 1000 at 40 ms per frame is 3.25 frames, which lands on frame 3 and so the
        // value 3.
        TimeParam param = new TimeParam(1130, 1000, 40);
        param.setValues(new float[]{0f, 1f, 2f, 3f, 4f});
        TimeCalculator calculator = new TimeCalculator();
        calculator.setParam(param);
        assertEquals(3f, calculator.getValue(), 0f);

        // timeMs is read again on each getValue. 5000 ms is far past the five frames, so the
        // result clamps to the last value, 4.
        param.timeMs = 5000;
        assertEquals(4f, calculator.getValue(), 0f);
    }
}
