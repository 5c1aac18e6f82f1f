/*
 * Shows thumbnails that finish loading after a StickyGalleryAdapter cell was drawn, as long as the
 * adapter still has a grid view.
 */
package app.media.picker.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.thumbs.LoadCallback;
import org.ixvoro.sys.media.MediaItemRes;

public class GalleryImageCallback implements LoadCallback {
  public final StickyGalleryAdapter adapter;

  public GalleryImageCallback(StickyGalleryAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onLoaded(Bitmap bitmap, String key, MediaItemRes res) {
    if (null == adapter.gridView) {
      return;
    }
    if (null == key || null == bitmap || bitmap.isRecycled()) {
      return;
    }

    // Finds the cell whose tag equals the load key; a recycled cell has since been given a new
    // tag, so an out-of-date bitmap finds no view and is dropped.
    ImageView view = (ImageView) adapter.gridView.findViewWithTag(key);
    if (null == view) {
      return;
    }

    view.setImageBitmap(bitmap);
  }
}
