package app.core;

/**
 * Scan source.
 */
public interface ScanSource {
}
