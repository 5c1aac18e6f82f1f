/*
 * Check-state listener bound to a VideoGridItemView by initViews; onCheckedChanged is empty, so
 * ticking the box changes nothing here.
 */
package video.selector.view;

import android.widget.CompoundButton;

/**
 * 选择状态变化的监听，当前不做处理
 *
 */
public class VideoCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	
	public final VideoGridItemView owner ;
	public VideoCheckChangeListener(VideoGridItemView owner){
		this.owner = owner ;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

}
