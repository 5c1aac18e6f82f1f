package app.filter;

/**
 * Marker for the filter helpers of this package.
 */
public interface FilterHelper {
}
