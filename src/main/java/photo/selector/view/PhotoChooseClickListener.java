/*
 * Removes one chosen photo from a CommonPhotoChooseScrollView strip when its thumbnail is clicked.
 * The clicked view keys into the strip's map to find its ChooseItem. The cached bitmap is then
 * detached and recycled, and its cache entry and row view are removed. The removal listener is
 * told which ImageMediaItem went, read from the row's tag.
 */
package photo.selector.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import org.ixvoro.sys.base.ImageMediaItem;
import org.ixvoro.sys.view.CommonPhotoChooseScrollView;

/**
 * 选择照片缩略图 点击
 *
 */
public class PhotoChooseClickListener implements View.OnClickListener {

	public final CommonPhotoChooseScrollView scrollView ;
	public final View view ;
	public PhotoChooseClickListener(CommonPhotoChooseScrollView scrollView , View view){
		this.scrollView = scrollView ;
		this.view = view ;
	}
	@Override
	public void onClick(View v) {
		CommonPhotoChooseScrollView.ChooseItem chooseItem = (CommonPhotoChooseScrollView.ChooseItem) CommonPhotoChooseScrollView.getMap(scrollView).get(v) ;
		// Clicks on a view missing from the map are ignored; because the entry is removed at the
		// end, a second click on the same view does nothing.
		if(chooseItem!=null){
			Bitmap bitmap = (Bitmap) CommonPhotoChooseScrollView.getBitmapCache(scrollView).get(chooseItem.thumbView) ;
			if(bitmap!=null){																	//回收bitmap
				ImageView imageView = chooseItem.thumbView ;
				if(imageView!=null){
					imageView.setImageBitmap(null) ;
				}
				if(!bitmap.isRecycled()){
					bitmap.recycle() ;
				}
			}
			CommonPhotoChooseScrollView.getBitmapCache(scrollView).remove(chooseItem.thumbView) ;
			CommonPhotoChooseScrollView.getTopLayout(scrollView).removeView(view) ;
			
			if(CommonPhotoChooseScrollView.getOnScrollChooseRemoveListener(scrollView)!=null){
				CommonPhotoChooseScrollView.getOnScrollChooseRemoveListener(scrollView).onPhotoRemoved((ImageMediaItem)view.getTag()) ;
			}
			CommonPhotoChooseScrollView.getMap(scrollView).remove(v) ;
		}
		
	}

}
