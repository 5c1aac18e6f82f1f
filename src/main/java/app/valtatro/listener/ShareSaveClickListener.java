/*
 * Save button handler that sets the activity's slide-flow flag and then shows a ShareDialog.
 * During a conversion, the dialog warns that saving will be aborted (extract_abort_tips) and gets
 * the dismiss and confirm listeners. Otherwise it shows the stop-saving text with the cancel and
 * share-dismiss listeners. In both cases, any dialog already showing under the same tag is removed
 * before the new one is shown.
 */
package app.valtatro.listener;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rensavo.muisc.videoeditor.video.effect.R;
import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ShareActivity;

public class ShareSaveClickListener implements View.OnClickListener {

    public final ShareActivity activity;

    public ShareSaveClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The flag is set first; once it is set, ConvertTimeoutRunnable stops acting because it
        // checks isSlideFlow.
        ShareActivity.setSlideFlow(activity, true);
        if (ShareActivity.isConverting(activity)) {
            // The dialog class name serves as the fragment tag, so the lookup below finds a dialog
            // left from an earlier click.
            String className = ShareDialog.class.getName();
            FragmentManager manager = activity.getSupportFragmentManager();
            Fragment fragment = manager.findFragmentByTag(className);
            if (fragment != null && fragment.isAdded()) {
                FragmentTransaction ft = manager.beginTransaction();
                ft.remove(fragment);
                // commit() queues the removal ahead of the transaction that show() adds below, so
                // the old dialog goes before the new one appears.
                ft.commit();
            }
            ShareDialog shareDialog = ShareDialog.newInstance();
            shareDialog.setTitle(activity.getString(R.string.new_share_saving_tip));
            shareDialog.setSubtitle(activity.getString(R.string.extract_abort_tips));
            // Each button listener receives both this click listener and the dialog it belongs to.
            shareDialog.setFirstListener(new HolderDismissListener(this, shareDialog));
            shareDialog.setSecondListener(new HolderConfirmListener(this, shareDialog));
            try {
                // show() commits a fragment transaction and throws IllegalStateException once the
                // activity has saved its state; the exception is caught, so the click does not
                // crash and no dialog appears.
                shareDialog.show(manager, className);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else {
            // This branch repeats the steps above with the new_share_stop_saving_tip subtitle and
            // the cancel and share-dismiss listeners.
            String className = ShareDialog.class.getName();
            FragmentManager manager = activity.getSupportFragmentManager();
            Fragment fragment = manager.findFragmentByTag(className);
            if (fragment != null && fragment.isAdded()) {
                FragmentTransaction ft = manager.beginTransaction();
                ft.remove(fragment);
                ft.commit();
            }
            ShareDialog shareDialog = ShareDialog.newInstance();
            shareDialog.setTitle(activity.getString(R.string.new_share_saving_tip));
            shareDialog.setSubtitle(activity.getString(R.string.new_share_stop_saving_tip));
            shareDialog.setFirstListener(new HolderCancelListener(this, shareDialog));
            shareDialog.setSecondListener(new HolderShareDismissListener(this, shareDialog));
            try {
                shareDialog.show(manager, className);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

}
