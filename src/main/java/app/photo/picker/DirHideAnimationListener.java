/*
 * Runs when the folder list's hide animation ends. It reaches the activity through the
 * DirItemClickListener that created it, marks the list closed, hides the list view, and then
 * restores either the folder icon or the select container.
 */
package app.photo.picker;

import android.view.View;
import android.view.animation.Animation;

import org.ixvoro.sys.sysphotoselector.R;
import org.ixvoro.sys.sysphotoselector.SinglePhotoSelectorActivity;

public class DirHideAnimationListener implements Animation.AnimationListener {
	public final DirItemClickListener owner;

	public DirHideAnimationListener(DirItemClickListener dirItemClickListener) {
		owner = dirItemClickListener;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The flag is cleared only once the animation has finished, so while the list is fading
		// the activity still counts it as showing.
		owner.activity.dirListShowing = false;
		owner.activity.dirListView.clearAnimation();
		owner.activity.dirListView.setVisibility(View.INVISIBLE);
		// With a folder icon, the icon goes back to its closed image. Without one, the container
		// that SelectDirToggleListener hid while the list was open is shown again.
		if (owner.activity.hasDirIcon) {
			SinglePhotoSelectorActivity.getDirIcon(owner.activity).setImageResource(R.drawable.ps_ic_select_dir);
		} else {
			owner.activity.findViewById(R.id.selectDoc_container).setVisibility(
					View.VISIBLE);
		}
	}
}
