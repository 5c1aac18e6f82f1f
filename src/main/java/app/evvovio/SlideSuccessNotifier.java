/*
 * Runnable that hands the parsed, sorted slide list to onSlidesLoaded, skipping a null listener.
 * The raw ArrayList field carries the list unchecked into the List<ValtaTroNetBean> parameter.
 */
package app.evvovio;

import java.util.ArrayList;

public class SlideSuccessNotifier implements Runnable {

    public final ValtaTroLoader loader;
    public final ValtaTroLoader.SlideLoadListener listener;
    public final ArrayList slides;

    public SlideSuccessNotifier(ValtaTroLoader loader, ValtaTroLoader.SlideLoadListener listener, ArrayList slides) {
        this.loader = loader;
        this.listener = listener;
        this.slides = slides;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onSlidesLoaded(slides);
        }
    }
}
