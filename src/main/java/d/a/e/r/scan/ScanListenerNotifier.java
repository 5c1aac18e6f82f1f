/*
 * Runnable posted to ScanManager's handler to hand a finished scan's library to the manager's
 * listener.
 */
package d.a.e.r.scan;

/**
 * scan callback
 * 
 */
public class ScanListenerNotifier implements Runnable {
    public final ScanTask task;
    public final VideoLibrary library;

    public ScanListenerNotifier(ScanTask task, VideoLibrary library) {
        this.task = task;
        this.library = library;
    }

    @Override
    public void run() {
        // The listener is read when this runs, so one cleared after the scan began gets nothing.
        if (task.manager.listener != null) {
            task.manager.listener
                    .onScanComplete(library);
        }
    }
}
