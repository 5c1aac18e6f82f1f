/*
 * Returns a stored string setting for slides, read through PreferenceUtil with fixed names.
 */
package app.image.cache;

import android.content.Context;

import app.util.prefs.PreferenceUtil;

public class SlideConfig {
    public static String getSlideSetting(Context context) {
        return PreferenceUtil.getString(context, "fapi_sp", "homeslide");
    }
}
