/*
 * Writes error logs only when debugEnabled is set; it starts false, so nothing is logged by
 * default.
 */
package app.util.log;

import android.util.Log;

public class Logger implements Loggable {
    public static boolean debugEnabled = false;

    public static void logError(String tag, String message) {
        if(debugEnabled) {
            Log.e(tag, message);
        }
    }
}
