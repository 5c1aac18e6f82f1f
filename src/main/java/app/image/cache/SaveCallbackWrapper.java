/*
 * Forwards save results to an optional listener after destroying the shared BitmapCacheSaver, so
 * the saver is released on both success and error before the caller hears of it.
 */
package app.image.cache;

import java.util.List;

public final class SaveCallbackWrapper implements BitmapCacheSaver.SaveListener {
    public final BitmapCacheSaver.SaveListener delegate;

    public SaveCallbackWrapper(BitmapCacheSaver.SaveListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onSaved(List<String> files) {
        BitmapCacheSaver.destroy();
        if (delegate != null) {
            delegate.onSaved(files);
        }
    }

    @Override
    public void onError(Exception e) {
        BitmapCacheSaver.destroy();
        if (delegate != null) {
            delegate.onError(e);
        }
    }
}
