/*
 * Maps a percentage linearly onto a float range. percentToScale uses 0 to 2, so 50 gives 1.0, and
 * values outside 0–100 extrapolate, so 150 gives 3.0.
 */
package app.filter;

public class FilterValues implements FilterHelper {

    public static float percentToScale(int percent) {
        return percentToRange(percent, 0f, 2f);
    }

    public static float percentToRange(int percent, float min, float max) {
        return min + (max - min) * percent / 100f;
    }


}
