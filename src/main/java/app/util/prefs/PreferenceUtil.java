package app.util.prefs;

import android.content.Context;

public class PreferenceUtil {

    /**
     * Reads a string from the named preferences file; null when it is not set.
     */
    public static String getString(Context context, String name, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, null);
    }
}
