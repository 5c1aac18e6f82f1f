package app.evvovio;

public class SlideParseErrorNotifier implements Runnable {

    public final ValtaTroLoader loader;
    public final ValtaTroLoader.SlideLoadListener listener;

    public SlideParseErrorNotifier(ValtaTroLoader loader, ValtaTroLoader.SlideLoadListener listener) {
        this.loader = loader;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Posted when parsing yields a null list, once the expiry has been reset to -1.
        if (listener != null) {
            listener.error();
        }
    }
}
