/*
 * Shows thumbnails that finish loading after a SelectedResAdapter cell was bound, as long as the
 * adapter still has a parent view group.
 */
package app.media.picker.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.thumbs.LoadCallback;
import org.ixvoro.sys.media.MediaItemRes;

public class SelectedImageCallback implements LoadCallback {
  public final SelectedResAdapter adapter;

  public SelectedImageCallback(SelectedResAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onLoaded(Bitmap bitmap, String key, MediaItemRes res) {
    if (null == SelectedResAdapter.getParent(adapter)) {
      return;
    }
    if (null == bitmap || bitmap.isRecycled() || null == key) {
      return;
    }

    // Matches the load key against the ImageView tags set in onBindViewHolder; a cell rebound to
    // another item no longer matches, so the bitmap is dropped.
    final ImageView view = (ImageView) SelectedResAdapter.getParent(adapter).findViewWithTag(key);
    if (null == view) {
      return;
    }

    view.setImageBitmap(bitmap);
  }
}
