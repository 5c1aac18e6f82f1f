/*
 * FilterRunner hands it the rendered bitmap on the main thread, or null.
 */
package app.util.filter.listener;

import android.graphics.Bitmap;

public interface FilterResultCallback {
    void onFilterResult(Bitmap result);
}
