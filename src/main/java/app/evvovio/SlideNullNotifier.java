/*
 * Runnable that reports an error to the slide listener, skipping a null one. parseAndCache posts
 * it for null content, after passing -1 as the key's max age.
 */
package app.evvovio;

public class SlideNullNotifier implements Runnable {

    public final ValtaTroLoader loader;
    public final ValtaTroLoader.SlideLoadListener listener;

    public SlideNullNotifier(ValtaTroLoader loader, ValtaTroLoader.SlideLoadListener listener) {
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
