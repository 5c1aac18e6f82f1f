package app.util.log;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and density conversions from the context's DisplayMetrics.
 */
public class ScreenMetrics {

    /**
     * Rounds to the nearest pixel, e.g. 120 dp at density 2.0 gives 240.
     */
    public static int dpToPx(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (dp * metrics.density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
