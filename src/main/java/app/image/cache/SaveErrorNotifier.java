/*
 * Runnable that passes the exception from a failed save to the saver's listener on the handler's
 * thread.
 */
package app.image.cache;

public class SaveErrorNotifier implements Runnable {
    public final Exception error;
    public final SaveTask saveTask;

    public SaveErrorNotifier(SaveTask saveTask, Exception exception) {
        this.saveTask = saveTask;
        this.error = exception;
    }

    @Override
    public void run() {
        this.saveTask.saver.listener.onError(this.error);
    }
}
