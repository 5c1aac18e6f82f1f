/*
 * Loads the bitmap for one transition resource on a new thread and reports to a LoadListener. load
 * builds the loader, sets the listener and starts a BitmapDecodeTask. The task reads the context,
 * resource and listener through the static getters. It posts onLoaded through the handler bound to
 * the creating thread, while onStart and onError are called on the worker thread.
 */
package app.image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import org.ixvoro.videoeditor.trans.TransRes;

public class TransBitmapLoader {
    public Context context;
    public LoadListener listener;
    /**
     * Handler() needs a looper on the constructing thread and binds the callbacks to it.
     */
    public final Handler mainHandler = new Handler();
    public TransRes resource;
    public boolean useCache = false;

    public interface LoadListener {
        void onError();

        void onLoaded(Bitmap bitmap, TransRes transRes);

        void onStart();
    }

    public TransBitmapLoader(Context context, TransRes transRes, boolean useCache) {
        this.context = context;
        this.resource = transRes;
        this.useCache = useCache;
    }

    public void setListener(LoadListener loadListener) {
        this.listener = loadListener;
    }

    public void start() {
        // The shared cache is used only when useCache is set.
        ImageLoader imageLoader = this.useCache ? ImageLoader.getInstance() : null;
        new Thread(new BitmapDecodeTask(this, imageLoader)).start();
    }

    public static void load(Context context, TransRes transRes, LoadListener loadListener, boolean useCache) {
        TransBitmapLoader transBitmapLoader = new TransBitmapLoader(context, transRes, useCache);
        transBitmapLoader.setListener(loadListener);
        // The listener is set before start so the worker sees it from its first step.
        transBitmapLoader.start();
    }

    public static LoadListener getListener(TransBitmapLoader transBitmapLoader) {
        return transBitmapLoader.listener;
    }

    public static TransRes getResource(TransBitmapLoader transBitmapLoader) {
        return transBitmapLoader.resource;
    }

    public static Context getContext(TransBitmapLoader transBitmapLoader) {
        return transBitmapLoader.context;
    }

    public static Handler getHandler(TransBitmapLoader transBitmapLoader) {
        return transBitmapLoader.mainHandler;
    }
}
