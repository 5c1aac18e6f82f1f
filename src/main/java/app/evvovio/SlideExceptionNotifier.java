package app.evvovio;

public class SlideExceptionNotifier implements Runnable {

    public final ValtaTroLoader loader;
    public final ValtaTroLoader.SlideLoadListener listener;

    public SlideExceptionNotifier(ValtaTroLoader loader, ValtaTroLoader.SlideLoadListener listener) {
        this.loader = loader;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Posted after an Exception during parsing, once the expiry has been reset to -1, or
        // while starting the fetch.
        if (listener != null) {
            listener.error();
        }
    }
}
