/*
 * Removes one chosen video from a VideoChooseScrollView when its thumbnail is clicked. The clicked
 * view keys into the strip's map. The cached bitmap is detached and recycled, and its cache entry
 * is dropped. The row is removed from the top layout, the removal listener is told the row's
 * former index, and the map entry is deleted last so repeat clicks do nothing.
 */
package video.selector.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;

import org.ixvoro.sys.video.view.VideoChooseScrollView;

/**
 * 选择视频缩略图 点击
 *
 */
public class VideoChooseClickListener implements View.OnClickListener {

	public final VideoChooseScrollView scrollView ;
	public final View view ;
	public VideoChooseClickListener(VideoChooseScrollView scrollView , View view){
		this.scrollView = scrollView ;
		this.view = view ;
	}
	@Override
	public void onClick(View v) {
		VideoChooseScrollView.ChooseItem chooseItem = (VideoChooseScrollView.ChooseItem) VideoChooseScrollView.getMap(scrollView).get(v) ;
		if(chooseItem!=null){
			Bitmap bitmap = (Bitmap) VideoChooseScrollView.getBitmapCache(scrollView).get(chooseItem.thumbView) ;
			if(bitmap!=null){
				ImageButton button = chooseItem.thumbView ;
				if(button!=null){
					button.setImageBitmap(null) ;
				}
				if(!bitmap.isRecycled()){
					bitmap.recycle() ;
				}
			}
			VideoChooseScrollView.getBitmapCache(scrollView).remove(chooseItem.thumbView) ;
			// The index must be read before removeView, since afterwards indexOfChild returns -1;
			// e.g. removing the third row reports 2.
			int index = VideoChooseScrollView.getTopLayout(scrollView).indexOfChild(view) ;
			VideoChooseScrollView.getTopLayout(scrollView).removeView(view) ;
			if(VideoChooseScrollView.getOnScrollVideoRemoveListener(scrollView)!=null){
				// Reports the index the removed row had in the strip.
				VideoChooseScrollView.getOnScrollVideoRemoveListener(scrollView).onVideoRemoved(index) ;
			}
			VideoChooseScrollView.getMap(scrollView).remove(v) ;
		}
		
	}

}
