/*
 * Runnable posted when there are no images to load; it reports completion with a null bitmap list
 * and the loader's image list, which is null or empty.
 */
package app.image.cache;

public class EmptyResultNotifier implements Runnable {
    public final LoadTask loadTask;

    public EmptyResultNotifier(LoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void run() {
        if (SlideImageLoader.getListener(this.loadTask.loader) != null) {
            SlideImageLoader.getListener(this.loadTask.loader).onComplete(null, SlideImageLoader.getImages(this.loadTask.loader));
        }
    }
}
