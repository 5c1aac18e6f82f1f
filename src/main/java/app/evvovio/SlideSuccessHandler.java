/*
 * Handles a completed slide-file download. It first records a fresh seven-day expiry for the key,
 * then parses the downloaded file through parseAndCache, which reports to the listener on the main
 * thread.
 */
package app.evvovio;

import android.content.Context;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;

import java.io.File;

public class SlideSuccessHandler implements OnSuccessListener<FileDownloadTask.TaskSnapshot> {

    public final ValtaTroLoader loader;
    public final Context context;
    public final String key;
    public final File cacheFile;
    public final ValtaTroLoader.SlideLoadListener listener;

    public SlideSuccessHandler(ValtaTroLoader loader, Context context, String key, File cacheFile, ValtaTroLoader.SlideLoadListener listener) {
        this.loader = loader;
        this.context = context;
        this.key = key;
        this.cacheFile = cacheFile;
        this.listener = listener;
    }

    @Override
    public void onSuccess(FileDownloadTask.TaskSnapshot result) {
        // 604800000 ms is 7 days. Saving before parsing matters: if parsing then fails,
        // parseAndCache passes -1 for the same key, so the next load downloads again.
        loader.saveMaxAge(context, key, 604800000L);
        ValtaTroLoader.parseSlides(loader, loader.readFile(cacheFile), context, listener, key);
    }
}
