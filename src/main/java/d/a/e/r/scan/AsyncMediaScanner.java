/*
 * Runs a MediaDbScanner scan on a new thread and posts the resulting library back through a
 * Handler. The library is delivered on the thread whose looper that Handler uses. The listener is
 * read only at delivery time, so setListener may be called after startScan.
 */
package d.a.e.r.scan;

import android.content.Context;
import android.os.Handler;

/**
 * A class to scan asynchronous.
 * 
 */
public class AsyncMediaScanner implements VideoItemMarker {
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, which
     * is where ScanNotifier later runs.
     */
    public final Handler handler = new Handler();
    public MediaDbScanner mediaScanner = null;
    public ScanListener listener;
    public Context context;

    public AsyncMediaScanner(Context context, MediaDbScanner scanner) {
        this.context = context;
        this.mediaScanner = scanner;
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    static class ScanThread extends Thread {
        public AsyncMediaScanner owner;

        public ScanThread(AsyncMediaScanner owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            AsyncMediaScanner.runScan(owner);
        }
    }

    public static void runScan(AsyncMediaScanner scanner) {
        scanner.scanAndDeliver();
    }

    /**
     * Each call starts its own thread, so two calls can scan at the same time and deliver two
     * libraries.
     */
    public void startScan() {
        ScanThread scanThread =
                new ScanThread(this);
        scanThread.start();
    }

    public final void scanAndDeliver() {
        final VideoLibrary library =
                mediaScanner.scan(context);
        // When MediaDbScanner.scan fails it returns null, and that null is passed on to the
        // listener unchanged.
        handler.post(new ScanNotifier(this, library));
    }
}
