/*
 * Handles a tap on an entry in the folder list. It takes that folder's item list from the
 * activity's folder adapter and, when the camera is enabled, may put a checked placeholder item at
 * its head. It then shows the list in the activity's single-select PhotoGridFragment, creating and
 * adding the fragment on first use and reloading and showing the existing one afterwards. Finally
 * it sets the title to the folder's bucket name and plays the hide animation, whose end is handled
 * by DirHideAnimationListener.
 */
package app.photo.picker;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import org.ixvoro.sys.base.ImageMediaItem;
import org.ixvoro.sys.media.MediaItemRes;
import org.ixvoro.sys.sysphotoselector.R;
import org.ixvoro.sys.sysphotoselector.SinglePhotoSelectorActivity;

import app.util.log.ScreenMetrics;

public class DirItemClickListener implements AdapterView.OnItemClickListener {
	public final SinglePhotoSelectorActivity activity;

	public DirItemClickListener(SinglePhotoSelectorActivity selectDocActivity) {
		activity = selectDocActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Without a folder adapter there is no list to read, so the tap is turned into a click on
		// the select container instead.
		if (activity.dirAdapter == null) {
			activity.findViewById(R.id.selectDoc_container).performClick();
			return;
		}
		List itemList = (List) activity.dirAdapter.getItem(position);
        if (SinglePhotoSelectorActivity.isCameraEnabled(activity)) {
            // An item is inserted only when the list is non-empty and its first item is not
            // already checked. An empty folder therefore gets no camera entry, and a list whose
            // head is already checked is left as it is.
            if (itemList.size() > 0 && !((ImageMediaItem) itemList.get(0)).isChecked()) {
                MediaItemRes cameraItem = new ImageMediaItem();
                cameraItem.setChecked(true);
                itemList.add(0, cameraItem);
            }
        }
		// The tapped position is stored on the activity before the grid is filled.
		activity.selectedDirIndex = position;
		if (activity.gridFragment == null) {
			// The argument is a third of the screen width; for example, a 1080 pixel wide screen
			// gives 360, stored under thumbPicWidth.
			activity.gridFragment = PhotoGridFragment
					.newInstance(ScreenMetrics.getScreenWidth(activity) / 3);
			activity.gridFragment.setSpacing(SinglePhotoSelectorActivity.getHorizontalSpacing(activity),
					SinglePhotoSelectorActivity.getVerticalSpacing(activity));
			activity.gridFragment.setColumns(SinglePhotoSelectorActivity.getColumnCount(activity));
			activity.gridFragment.setSingleMode(true);
			activity.gridFragment.setContext(activity);
			activity.gridFragment.setListener(activity);
			activity.gridFragment.setItems(itemList, false);
			FragmentTransaction trans = activity.getSupportFragmentManager().beginTransaction();
			trans.add(R.id.container, activity.gridFragment);

			// commitAllowingStateLoss lets the transaction go through even after the activity has
			// saved its state, where a plain commit would throw.
			trans.commitAllowingStateLoss();
		} else {
			// The grid's current adapter is released before the new folder's items replace it.
			activity.gridFragment.release();
			activity.gridFragment.setContext(activity);
			activity.gridFragment.setItems(itemList, true);
			FragmentTransaction trans = activity.getSupportFragmentManager().beginTransaction();
			trans.show(activity.gridFragment);
			trans.commitAllowingStateLoss();
		}
		
        final String bucketName = activity.dirAdapter.getBucketName(position);
        activity.titleView.setText(bucketName);

		Animation animation = AnimationUtils.loadAnimation(activity,
				R.anim.disappear);
		activity.dirListView.startAnimation(animation);
		animation.setAnimationListener(new DirHideAnimationListener(this));
	}
}
