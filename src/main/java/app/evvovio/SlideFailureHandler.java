/*
 * Handles a failed slide-file download. If a file from an earlier download exists, it is parsed
 * and reported as usual. Otherwise SlideErrorFallback is posted on the main thread. The loader,
 * file, context, listener and expiry key are the ones fetchSlides used to start that download.
 */
package app.evvovio;

import android.content.Context;

import app.image.cache.ThreadPoolExecutors;

import com.google.android.gms.tasks.OnFailureListener;

import java.io.File;

public class SlideFailureHandler implements OnFailureListener {

    public final ValtaTroLoader loader;
    public final File cacheFile;
    public final Context context;
    public final ValtaTroLoader.SlideLoadListener listener;
    public final String key;

    public SlideFailureHandler(ValtaTroLoader loader, File cacheFile,
                               Context context, ValtaTroLoader.SlideLoadListener listener, String key) {
        this.loader = loader;
        this.cacheFile = cacheFile;
        this.context = context;
        this.listener = listener;
        this.key = key;
    }

    @Override
    public void onFailure(Exception e) {
        e.printStackTrace();
        // Falling back on the old file means the listener still gets slides after a failure. The
        // parse runs on the thread that delivers this callback.
        if (cacheFile.exists()) {
            ValtaTroLoader.parseSlides(loader, loader.readFile(cacheFile), context, listener, key);
        } else {
            ThreadPoolExecutors.MainThreadExecutor.getInstance().execute(new SlideErrorFallback(this));
        }
    }
}
