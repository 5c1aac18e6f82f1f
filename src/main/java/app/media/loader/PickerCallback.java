package app.media.loader;

/**
 * Receives the scanned image buckets on the thread that built the loader's Handler; the store is
 * null when the scan failed.
 */
public interface PickerCallback {
    void onScanned(MediaBucketStore store);
}
