// Stand-in for the outside analytics SDK, which can't be had here: the option set passed to
// AnalyticsAgent.Builder.setOption. Only the value the app uses.
package analytics.sdk.core;

public enum AnalyticsOption {
    STANDARD
}
