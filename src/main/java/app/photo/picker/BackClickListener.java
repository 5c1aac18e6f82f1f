/*
 * Click handler that closes the photo selector activity it was built with, by finishing it; it
 * keeps no other state.
 */
package app.photo.picker;

import android.view.View;

import org.ixvoro.sys.sysphotoselector.SinglePhotoSelectorActivity;

public class BackClickListener implements View.OnClickListener {
	public final SinglePhotoSelectorActivity activity;

	public BackClickListener(SinglePhotoSelectorActivity selectDocActivity) {
		activity = selectDocActivity;
	}

	/*
	 * 单独点击回退
	 */
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
