/*
 * Runs a queued task and then, in a finally block, asks its SerialExecutor to start the next one,
 * so the queue keeps draining even when a task throws.
 */
package app.image.cache;

public class SerialTask implements Runnable {
    public final DiskCacheUtils.SerialExecutor owner;
    public final Runnable task;

    public SerialTask(final DiskCacheUtils.SerialExecutor owner, final Runnable task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            this.task.run();

        } finally {
            this.owner.scheduleNext();
        }
    }
}
