/*
 * Delivers a loaded bitmap to a PhotoGridItemView. With a GridView set, it shows the bitmap in the
 * cell tagged "GridViewImageView" plus path, and recycles the bitmap when no cell has that tag.
 * Without a GridView, it sets the bitmap on the owner's thumbnail directly.
 */
package photo.selector.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

import d.a.e.r.cache.BitmapCallback;

/**
 * 实现图片加载完毕回调的实体类
 */
public class PhotoGridImageCallback implements BitmapCallback {

	public final PhotoGridItemView owner;

	public PhotoGridImageCallback(PhotoGridItemView owner) {
		this.owner = owner;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String path) {
		if (PhotoGridItemView.getGridView(owner) != null) {
			ImageView cellView = (ImageView) (PhotoGridItemView.getGridView(owner)
					.findViewWithTag("GridViewImageView" + path));
			if (bitmap != null && !bitmap.isRecycled() && cellView != null) {
				cellView.setImageBitmap(bitmap);
			} 
			else if (bitmap != null && !bitmap.isRecycled()){
				bitmap.recycle();
			}
		} else {
			PhotoGridItemView.getThumbView(owner).setImageBitmap(bitmap);
		}
	}

}
