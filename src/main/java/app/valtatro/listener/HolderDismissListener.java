/*
 * Dismisses the given ShareDialog on click with dismissAllowingStateLoss. The click does not use
 * the holder or touch the holder's activity.
 */
package app.valtatro.listener;

import android.view.View;

public class HolderDismissListener implements View.OnClickListener {
    public final ShareSaveClickListener holder;
    public final ShareDialog dialog;

    public HolderDismissListener(ShareSaveClickListener shareSaveClickListener, ShareDialog shareDialog) {
        this.holder = shareSaveClickListener;
        this.dialog = shareDialog;
    }

    public void onClick(View view) {
        this.dialog.dismissAllowingStateLoss();
    }
}
