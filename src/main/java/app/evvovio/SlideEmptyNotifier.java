/*
 * Runnable that reports an error to the slide listener when run, skipping a null listener. The
 * loader posts it on the main thread when no download is started and no cached file exists.
 */
package app.evvovio;

public class SlideEmptyNotifier implements Runnable {

    public final ValtaTroLoader loader;
    public final ValtaTroLoader.SlideLoadListener listener;

    public SlideEmptyNotifier(ValtaTroLoader loader, ValtaTroLoader.SlideLoadListener listener) {
        this.loader = loader;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.error();
        }
    }
}
