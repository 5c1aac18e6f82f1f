/*
 * Posted by ProcessCallback for mode 10; when run it calls play(true, true) on the flow.
 */
package app.melrovik.task;

public class ProcessStartTask implements Runnable {
    public final ProcessCallback callback;

    public ProcessStartTask(ProcessCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.flow.play(true, true);
    }
}
