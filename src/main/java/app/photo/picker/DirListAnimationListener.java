/*
 * Animation-end handler for the folder list that is bound directly to the activity. Once the
 * animation finishes, it hides the list and restores the folder icon or the select container.
 * Unlike DirHideAnimationListener, it leaves dirListShowing untouched.
 */
package app.photo.picker;

import android.view.View;
import android.view.animation.Animation;

import org.ixvoro.sys.sysphotoselector.R;
import org.ixvoro.sys.sysphotoselector.SinglePhotoSelectorActivity;

public class DirListAnimationListener implements Animation.AnimationListener {
	public final SinglePhotoSelectorActivity activity;

	public DirListAnimationListener(SinglePhotoSelectorActivity selectDocActivity) {
		activity = selectDocActivity;
	}

	@Override
	public void onAnimationStart(Animation anim) {
	}

	@Override
	public void onAnimationRepeat(Animation anim) {
	}

	@Override
	public void onAnimationEnd(Animation anim) {
		// If the activity has no list view at that moment, nothing is hidden or restored.
		if (activity.dirListView == null) {
            return;
        }
		activity.dirListView.clearAnimation();
		activity.dirListView.setVisibility(View.INVISIBLE);
		if (activity.hasDirIcon) {
			SinglePhotoSelectorActivity.getDirIcon(activity).setImageResource(R.drawable.ps_ic_select_dir);
		} else {
			activity.findViewById(R.id.selectDoc_container).setVisibility(
					View.VISIBLE);
		}
	}
}
