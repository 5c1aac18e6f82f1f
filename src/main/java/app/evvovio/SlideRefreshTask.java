package app.evvovio;

import android.content.Context;

public class SlideRefreshTask implements Runnable {

    public final ValtaTroLoader loader;
    public final Context context;
    public final ValtaTroLoader.SlideLoadListener listener;
    public final boolean forceRefresh;

    public SlideRefreshTask(ValtaTroLoader loader, Context context,
                            ValtaTroLoader.SlideLoadListener listener, boolean forceRefresh) {
        this.loader = loader;
        this.context = context;
        this.listener = listener;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public void run() {
        // forceRefresh is passed as isHomeSlide, so it only selects the home-slide file, URL and
        // expiry key.
        ValtaTroLoader.loadSlides(loader, context, listener, forceRefresh);
    }
}
