/*
 * Process-wide holder that runs MediaDbScanner scans one at a time on a single-thread executor.
 * Results are posted back through a Handler bound to the thread that created the instance. init
 * must run before scan, because the executor is created only there. release shuts the executor
 * down and drops the instance.
 */
package d.a.e.r.scan;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * scan manager
 * 
 */
public class ScanManager implements VideoItemMarker {
    /**
     * Created with the constructing thread's looper. ScanListenerNotifier runs there.
     */
    public final Handler handler = new Handler();
    public static ScanManager instance;
    public ExecutorService executor;
    public MediaDbScanner scanner = null;
    public ScanListener listener;
    public Context context;

    public ScanManager(Context context, MediaDbScanner scanner) {
        this.context = context;
        this.scanner = scanner;
    }

    public static ScanManager getInstance() {
        return instance;
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps an existing instance and its scanner, replaces its executor and gives it this call's
     * context, which the replacement cleared.
     */
    public static void init(Context context, MediaDbScanner scanner) {
        // An existing instance keeps its original scanner, and this call's scanner is ignored.
        if (instance == null) {
            instance = new ScanManager(context, scanner);
        }
        // Replacing the executor calls shutdown, which clears the context, so the next line must
        // come after it.
        instance.resetExecutor();
        instance.context = context;
    }

    /**
     * The old executor is shut down without interrupting it, so a scan it has already queued still
     * runs, but that scan reads the context at run time.
     */
    public void resetExecutor() {
        if (executor != null) {
            shutdown();
        }

        // One thread makes queued scans run strictly one after another in submission order.
        executor = Executors.newFixedThreadPool(1);
    }

    /**
     * Stops accepting new scans but lets queued ones finish, and drops the context reference.
     */
    public void shutdown() {
        if (executor != null) {
            executor.shutdown();
        }
        // A ScanTask that runs after this point passes a null context to the scanner.
        context = null;
    }

    /**
     * Calls made afterwards see getInstance return null until init runs again.
     */
    public static void release() {
        if (instance != null) {
            instance.shutdown();
        }
        instance = null;
    }

    public void scan() {
        // Needs a live executor: it is null before init, and a shut-down executor rejects the
        // task.
        executor.submit(new ScanTask(this));
    }

    public static Handler getHandler(ScanManager manager) {
        return manager.handler;
    }
}
