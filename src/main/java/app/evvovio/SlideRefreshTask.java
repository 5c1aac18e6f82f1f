/*
 * Runnable that loadSlidesInBackground submits to the background executor. When run, it performs
 * the whole fetchSlides sequence on that worker thread, using the context, listener and home-slide
 * flag captured at construction.
 */
package app.evvovio;

import android.content.Context;

public class SlideRefreshTask implements Runnable {

    public final ValtaTroLoader loader;
    public final Context context;
    public final ValtaTroLoader.SlideLoadListener listener;
    public final boolean isHomeSlide;

    public SlideRefreshTask(ValtaTroLoader loader, Context context,
                            ValtaTroLoader.SlideLoadListener listener, boolean isHomeSlide) {
        this.loader = loader;
        this.context = context;
        this.listener = listener;
        this.isHomeSlide = isHomeSlide;
    }

    @Override
    public void run() {
        // isHomeSlide only selects the home-slide file, URL and expiry key.
        ValtaTroLoader.loadSlides(loader, context, listener, isHomeSlide);
    }
}
