/*
 * Removes a chosen photo from a PhotoChooseScrollView when its thumbnail button is clicked. The
 * clicked view keys into the strip's map to find its ChooseItem. The cached bitmap is detached and
 * recycled, and its cache entry and row view are removed. The removal listener gets the
 * ImageMediaItem stored as the row's tag, and the map entry is removed last.
 */
package photo.selector.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;

import org.ixvoro.sys.base.ImageMediaItem;
import org.ixvoro.sys.view.PhotoChooseScrollView;

/**
 * 选择照片缩略图 点击
 *
 */
public class PhotoRemoveClickListener implements View.OnClickListener {

	public final PhotoChooseScrollView scrollView ;
	public final View view ;
	public PhotoRemoveClickListener(PhotoChooseScrollView scrollView , View view){
		this.scrollView = scrollView ;
		this.view = view ;
	}
	@Override
	public void onClick(View v) {
		PhotoChooseScrollView.ChooseItem chooseItem = (PhotoChooseScrollView.ChooseItem) PhotoChooseScrollView.getMap(scrollView).get(v) ;				//从将移除的视图
		if(chooseItem!=null){
			Bitmap bitmap = (Bitmap) PhotoChooseScrollView.getBitmapCache(scrollView).get(chooseItem.thumbView) ;
			if(bitmap!=null){																	//回收bitmap
				ImageButton button = chooseItem.thumbView ;
				if(button!=null){
					button.setImageBitmap(null) ;
				}
				if(!bitmap.isRecycled()){
					bitmap.recycle() ;
				}
			}
			PhotoChooseScrollView.getBitmapCache(scrollView).remove(chooseItem.thumbView) ;
			PhotoChooseScrollView.getTopLayout(scrollView).removeView(view) ;
			
			if(PhotoChooseScrollView.getOnScrollChooseRemoveListener(scrollView)!=null){
				PhotoChooseScrollView.getOnScrollChooseRemoveListener(scrollView).onPhotoRemoved((ImageMediaItem)view.getTag()) ;
			}
			// With the entry gone, any later click on the same view finds no ChooseItem and does
			// nothing.
			PhotoChooseScrollView.getMap(scrollView).remove(v) ;
		}
		
	}

}
