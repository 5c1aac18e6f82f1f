/*
 * Runnable that tells the saver's listener a save found no bitmap map, by calling onSaved with
 * null.
 */
package app.image.cache;

public class SaveEmptyNotifier implements Runnable {
    public final SaveTask saveTask;

    public SaveEmptyNotifier(SaveTask saveTask) {
        this.saveTask = saveTask;
    }

    @Override
    public void run() {
        this.saveTask.saver.listener.onSaved(null);
    }
}
