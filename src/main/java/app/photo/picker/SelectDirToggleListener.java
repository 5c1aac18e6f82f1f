/*
 * Toggles the activity's folder list. When the list is showing, it closes the list, resets the
 * icon, and returns. Otherwise it marks the list showing and prepares it. If a folder adapter
 * already exists, it opens the list with an animation; if not, it starts a media scan whose
 * callback feeds onMediaLoaded. Both opening paths end with onDirListOpened.
 */
package app.photo.picker;

import android.os.Build;
import android.view.View;

import app.media.loader.MediaGroupLoader;
import app.media.loader.MediaLoaderManager;
import app.media.loader.MediaScanRequest;
import org.ixvoro.sys.sysphotoselector.R;
import org.ixvoro.sys.sysphotoselector.SinglePhotoSelectorActivity;

public class SelectDirToggleListener implements View.OnClickListener {
	public final SinglePhotoSelectorActivity activity;

	public SelectDirToggleListener(SinglePhotoSelectorActivity selectDocActivity) {
		activity = selectDocActivity;
	}

	@Override
	public void onClick(View v) {
		if (activity.dirListShowing) {
			activity.dirListShowing = false;
			activity.hideDirList();
			SinglePhotoSelectorActivity.getDirIcon(activity).setImageResource(R.drawable.ps_ic_select_dir);
			return;
		}
		// The flag is set before prepareDirList and before any scan starts, so it is already true
		// when scan results arrive.
		activity.dirListShowing = true;
		activity.prepareDirList();
		if (activity.dirAdapter != null) {
			activity.dirListView.setVisibility(View.VISIBLE);
			activity.startDirListAnimation();
			if (activity.hasDirIcon) {
				SinglePhotoSelectorActivity.getDirIcon(activity).setImageResource(R.drawable.ps_ic_select_dir_hide);
			} else {
				// Without a folder icon, the select container is hidden while the list is open;
				// the animation listeners show it again on close.
				activity.findViewById(R.id.selectDoc_container).setVisibility(
						View.INVISIBLE);
			}
			activity.titleView.setText(activity.getResources().getString(
					R.string.select_pic_doc));

			SinglePhotoSelectorActivity.refreshDirList(activity);
		} else {
			// On API 10 and below, the scan runs through a directly built MediaGroupLoader. Newer
			// versions use the MediaLoaderManager singleton, which must be initialised before
			// getInstance, and whose callback releases it after delivering the results.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
				MediaScanRequest request = new MediaScanRequest();
				MediaGroupLoader loader = new MediaGroupLoader(activity.getLoaderContext(), request);
				loader.setListener(new PickerCallbackSimple(this));
				loader.startLoading();
			} else {
				MediaScanRequest request = new MediaScanRequest();
				MediaLoaderManager.init(activity, request);
				MediaLoaderManager manager = MediaLoaderManager.getInstance();
				manager.setListener(new PickerCallbackWithClose(this));
				manager.load();
			}
		}
		activity.onDirListOpened();
	}
}
