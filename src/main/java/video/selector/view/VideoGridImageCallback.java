/*
 * Delivers a loaded thumbnail to a VideoGridItemView and reveals its video marker. With a GridView
 * set, the bitmap goes into the cell tagged "GridViewImageView" plus path. The marker tagged
 * "GridViewImageViewVideo" plus path is made visible whether or not a bitmap arrived. Without a
 * GridView, the owner's own thumbnail and video icon are updated.
 */
package video.selector.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import d.a.e.r.cache.BitmapCallback;

/**
 * 实现图片加载完毕回调的实体类
 */
public class VideoGridImageCallback implements BitmapCallback {

	public final VideoGridItemView owner;

	public VideoGridImageCallback(VideoGridItemView owner) {
		this.owner = owner;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String path) {
		if (VideoGridItemView.getGridView(owner) != null) {
			ImageView cellView = (ImageView) (VideoGridItemView.getGridView(owner)
					.findViewWithTag("GridViewImageView" + path));
			if (bitmap != null && !bitmap.isRecycled() && cellView != null) {
				cellView.setImageBitmap(bitmap);
				VideoGridItemView.getVideoIcon(owner).setVisibility(View.VISIBLE);
			} 
			
			ImageView videoMarker = (ImageView) (VideoGridItemView.getGridView(owner)
					.findViewWithTag("GridViewImageViewVideo" + path));
			if(videoMarker!=null)
				videoMarker.setVisibility(View.VISIBLE);
		} else {
			VideoGridItemView.getThumbView(owner).setImageBitmap(bitmap);
			VideoGridItemView.getVideoIcon(owner).setVisibility(View.VISIBLE);
		}
	}

}
