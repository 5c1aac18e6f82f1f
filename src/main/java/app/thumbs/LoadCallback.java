/*
 * Receives a loaded thumbnail, or null on failure, with its tagged id and item.
 */
package app.thumbs;

import android.graphics.Bitmap;

import org.ixvoro.sys.media.MediaItemRes;

import app.core.ScanListener;

public interface LoadCallback extends ScanListener {
    void onLoaded(Bitmap bitmap, String target, MediaItemRes item);
}
