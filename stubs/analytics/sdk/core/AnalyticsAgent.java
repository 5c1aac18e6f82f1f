// Stand-in for the outside analytics SDK, which can't be had here: the builder keeps the settings
// the app passes and build() starts no session and sends nothing; it only logs that it started.
package analytics.sdk.core;

import android.content.Context;
import android.util.Log;

public final class AnalyticsAgent {

    public static final class Builder {
        private boolean logEnabled;
        private boolean captureUncaughtExceptions;
        private boolean includeBackgroundSessions;
        private int logLevel;
        private boolean reportLocation;
        private AnalyticsOption option;

        public Builder setLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public Builder setCaptureUncaughtExceptions(boolean captureUncaughtExceptions) {
            this.captureUncaughtExceptions = captureUncaughtExceptions;
            return this;
        }

        public Builder setIncludeBackgroundSessions(boolean includeBackgroundSessions) {
            this.includeBackgroundSessions = includeBackgroundSessions;
            return this;
        }

        public Builder setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder setReportLocation(boolean reportLocation) {
            this.reportLocation = reportLocation;
            return this;
        }

        public Builder setOption(AnalyticsOption option) {
            this.option = option;
            return this;
        }

        public void build(Context context, String apiKey) {
            if (logEnabled) {
                Log.println(logLevel, "AnalyticsAgent", "started for " + context.getPackageName() + " option " + option
                        + " crashes " + captureUncaughtExceptions + " background " + includeBackgroundSessions
                        + " location " + reportLocation);
            }
        }
    }
}
