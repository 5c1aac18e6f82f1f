/*
 * Runnable posted to the loader's handler that passes the loaded bitmaps and the source resource
 * list to onComplete; it does nothing without a listener.
 */
package app.image.cache;

import java.util.List;

public class ResultNotifier implements Runnable {
    public final List images;
    public final LoadTask loadTask;

    public ResultNotifier(LoadTask loadTask, List list) {
        this.loadTask = loadTask;
        this.images = list;
    }

    @Override
    public void run() {
        if (SlideImageLoader.getListener(loadTask.loader) != null) {
            SlideImageLoader.getListener(loadTask.loader).onComplete(images, SlideImageLoader.getImages(loadTask.loader));
        }
    }
}
