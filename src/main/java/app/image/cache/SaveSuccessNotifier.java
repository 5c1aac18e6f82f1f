/*
 * Runnable that passes the list of written file paths, in the map's iteration order, to the
 * saver's listener through onSaved.
 */
package app.image.cache;

import java.util.List;

public class SaveSuccessNotifier implements Runnable {
    public final List savedPaths;
    public final SaveTask saveTask;

    public SaveSuccessNotifier(SaveTask saveTask, List list) {
        this.saveTask = saveTask;
        this.savedPaths = list;
    }

    @Override
    public void run() {
        this.saveTask.saver.listener.onSaved(this.savedPaths);
    }
}
