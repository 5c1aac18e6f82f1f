/*
 * Receives the library produced by a finished media scan.
 */
package d.a.e.r.scan;

public interface ScanListener {
    public void onScanComplete(VideoLibrary library);
}
