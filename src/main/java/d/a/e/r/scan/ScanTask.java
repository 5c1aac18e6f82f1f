/*
 * Runnable that scans on ScanManager's executor thread and posts the result to the manager's
 * handler.
 */
package d.a.e.r.scan;

/**
 * scan task
 * 
 */
public class ScanTask implements Runnable {
    public final ScanManager manager;

    public ScanTask(ScanManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // The context is read when the task runs, not when it is submitted.
        final VideoLibrary library =
                manager.scanner.scan(manager.context);
        ScanManager.getHandler(manager)
                .post(new ScanListenerNotifier(this, library));
    }
}
