/*
 * Posted by ProcessCallback for mode 12; when run it calls play(false, true) on the flow.
 */
package app.melrovik.task;

public class ProcessStopTask implements Runnable {
    public final ProcessCallback callback;

    public ProcessStopTask(ProcessCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.flow.play(false, true);
    }
}
