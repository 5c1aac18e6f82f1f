package app.valtatro.callback;

/**
 * Progress of a template download; SlideDownloader calls these on the main thread.
 */
public abstract class DownloadCallback {

    public abstract void onStart();

    public abstract void onProgress(int done, int total);

    public abstract void onComplete();

    public abstract void onFailed();
}
