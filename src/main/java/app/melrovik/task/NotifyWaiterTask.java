/*
 * Wakes all threads waiting on flow.lock after ApplyTransTask's load; notifyAll must be called
 * while holding that lock.
 */
package app.melrovik.task;

public class NotifyWaiterTask implements Runnable {
    public final ApplyTransListener owner;

    public NotifyWaiterTask(ApplyTransListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        synchronized (owner.owner.flow.lock) {
            owner.owner.flow.lock.notifyAll();
        }
    }
}
