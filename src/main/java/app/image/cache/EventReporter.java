/*
 * Logs a single key-value event through EventLogger. It skips the event when the context is null
 * or when any of event, key or value is null or empty, and it swallows any failure.
 */
package app.image.cache;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.stats.event.EventLogger;

public class EventReporter {

    public static void reportEvent(Context context, String event, String k, String v) {
        try {
            if (context == null) {
                return;
            }

            if (TextUtils.isEmpty(k) || TextUtils.isEmpty(v) || TextUtils.isEmpty(event)) {
                return;
            }

            Map<String, String> map = new HashMap<>();
            map.put(k, v);
            EventLogger.logEvent(event, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
