/*
 * Scan source whose one callback receives the finished MediaIndex.
 */
package app.gallery;

import app.core.ScanSource;

public interface ScanResultListener extends ScanSource {
    void onScanned(MediaIndex mediaIndex);
}
