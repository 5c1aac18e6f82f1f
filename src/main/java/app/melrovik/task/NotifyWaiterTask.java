package app.melrovik.task;

public class NotifyWaiterTask implements Runnable {
    public final ApplyImageListener owner;

    public NotifyWaiterTask(ApplyImageListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Wakes every thread waiting on the flow lock. notifyAll requires holding that lock.
        synchronized (owner.owner.flow.lock) {
            owner.owner.flow.lock.notifyAll();
        }
    }
}
