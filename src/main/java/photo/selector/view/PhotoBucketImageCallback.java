/*
 * Receives a loaded album thumbnail for one PhotoBucketAdapter row. When the adapter has a
 * ListView, it finds the row by its "PhotoSelector" plus bucket id tag, shows the bitmap and
 * caches it, or recycles it if no row matches. Without a ListView, it recycles the holder's
 * earlier bitmap and puts the new one straight into the holder given at construction.
 */
package photo.selector.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.media.loader.MediaBucketStore;

import org.ixvoro.sys.base.ImageMediaItem;

/**
 * 选择照片listView 缩略图
 *
 */
public class PhotoBucketImageCallback implements MediaBucketStore.BitmapCallback {

	public final PhotoBucketAdapter.PhotoBucketHolder holder;
	public final  PhotoBucketAdapter adapter ;
	public PhotoBucketImageCallback(PhotoBucketAdapter adapter , PhotoBucketAdapter.PhotoBucketHolder holder){
		this.adapter = adapter ;
		this.holder = holder ;
	}
	/**
	 * 加载从listView中选择的图片的回调
	 * @param bitmap		加载的图片
	 * @param item			图片项
	 */
	@Override
	public void onBitmap(Bitmap bitmap, ImageMediaItem item) {
		if(PhotoBucketAdapter.getListView(adapter) != null ){
			ImageView rowThumb = (ImageView)(PhotoBucketAdapter.getListView(adapter).findViewWithTag("PhotoSelector"+item.getBucketId()));
			// No row with this tag means the bucket is no longer displayed, so the bitmap is
			// recycled rather than cached.
			if(bitmap!=null && !bitmap.isRecycled() && rowThumb != null){
				rowThumb.setImageBitmap(bitmap);
				adapter.bitmapCache.put(item.getBucketId(), bitmap);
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
