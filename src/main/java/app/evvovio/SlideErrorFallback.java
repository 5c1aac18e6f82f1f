/*
 * Runnable that reports an error to the listener held by the given failure handler. That handler
 * posts it on the main thread when a download fails and there is no cached file to fall back on.
 */
package app.evvovio;

public class SlideErrorFallback implements Runnable {

    public final SlideFailureHandler handler;

    public SlideErrorFallback(SlideFailureHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        ValtaTroLoader.SlideLoadListener listener = handler.listener;
        if (listener != null) {
            listener.error();
        }
    }
}
