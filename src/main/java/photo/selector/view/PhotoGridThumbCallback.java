/*
 * Delivers a loaded bitmap to a PhotoItemView. With a GridView set, it shows the bitmap in the
 * cell tagged "GridViewImageView" plus path, if such a cell exists; otherwise it sets the bitmap
 * on the owner's image view.
 */
package photo.selector.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

import d.a.e.r.cache.BitmapCallback;

/**
 * 实现图片加载完毕回调的实体类
 */
public class PhotoGridThumbCallback implements BitmapCallback {

	public final PhotoItemView owner;

	public PhotoGridThumbCallback(PhotoItemView owner) {
		this.owner = owner;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String path) {
		if (PhotoItemView.getGridView(owner) != null) {
			ImageView cellView = (ImageView) (PhotoItemView.getGridView(owner)
					.findViewWithTag("GridViewImageView" + path));
			if (bitmap != null && !bitmap.isRecycled() && cellView != null) {
				cellView.setImageBitmap(bitmap);
			} else if (bitmap != null){
				bitmap.isRecycled();
			}
		} else {
			PhotoItemView.getImageView(owner).setImageBitmap(bitmap);
		}
	}

}
