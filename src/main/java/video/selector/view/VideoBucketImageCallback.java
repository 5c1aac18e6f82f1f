/*
 * Receives a loaded thumbnail for one VideoBucketAdapter row. If the adapter has a ListView, the
 * row is found by its "PhotoSelector" plus bucket id tag; the bitmap is shown and cached there, or
 * recycled when no row carries that tag. Without a ListView, the holder from construction gets the
 * bitmap directly after its earlier bitmap is recycled.
 */
package video.selector.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

import d.a.e.r.scan.VideoLibrary;

import org.ixvoro.sys.video.service.VideoMediaItem;

/**
 * 选择视频listView 缩略图
 *
 */
public class VideoBucketImageCallback implements VideoLibrary.ThumbnailListener {

	public final VideoBucketAdapter.VideoBucketHolder holder;
	public final  VideoBucketAdapter adapter ;
	public VideoBucketImageCallback(VideoBucketAdapter adapter , VideoBucketAdapter.VideoBucketHolder holder){
		this.adapter = adapter ;
		this.holder = holder ;
	}
	/**
	 * 加载从listView中选择的图片的回调
	 * @param bitmap		加载的图片
	 * @param item			视频项
	 */
	@Override
	public void onThumbnailLoaded(Bitmap bitmap, VideoMediaItem item) {
		if(VideoBucketAdapter.getListView(adapter) != null ){
			ImageView rowThumb = (ImageView)(VideoBucketAdapter.getListView(adapter).findViewWithTag("PhotoSelector" + item.getBucketId()));
			// Caching lets getView reuse this bitmap when the bucket's row is bound again instead
			// of requesting it anew.
			if(bitmap!=null && !bitmap.isRecycled() && rowThumb != null){
				rowThumb.setImageBitmap(bitmap);
				adapter.bitmapCache.put(item.getBucketId(), bitmap);//缓存图片，并设置到imageView上
			} else if (bitmap != null) {
				bitmap.recycle();
			}
		} else {
			holder.thumbView.setImageBitmap(null);
			if ( holder.bitmap != null  && ! holder.bitmap.isRecycled()) {
				holder.bitmap.recycle();
			}
			holder.bitmap = bitmap ;
			holder.thumbView.setImageBitmap(holder.bitmap);
			holder.thumbView.setImageBitmap(bitmap);
		}
	}

}
