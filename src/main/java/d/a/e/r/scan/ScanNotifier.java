/*
 * Runnable posted to AsyncMediaScanner's handler to hand the scanned library to that scanner's
 * listener.
 */
package d.a.e.r.scan;

/**
 * Delivers the scan result to the listener.
 * 
 */
public class ScanNotifier implements Runnable {
    public final VideoLibrary library;
    public final AsyncMediaScanner scanner;

    public ScanNotifier(AsyncMediaScanner scanner, VideoLibrary library) {
        this.scanner = scanner;
        this.library = library;
    }

    @Override
    public void run() {
        // The listener is read at delivery time, and nothing happens when none is set.
        if (scanner.listener != null) {
            scanner.listener.onScanComplete(library);
        }
    }
};
