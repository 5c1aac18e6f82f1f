// Stand-in for the outside analytics SDK's event call, which can't be had here: an event is
// written to the log instead of being sent.
package app.stats.event;

import android.util.Log;

import java.util.Map;

public final class EventLogger {

    public static void logEvent(String event, Map<String, String> params) {
        Log.i("EventLogger", event + " " + params);
    }
}
