/*
 * Closes the given ShareDialog on click with dismissAllowingStateLoss. The holder is stored at
 * construction but is not used by the click.
 */
package app.valtatro.listener;

import android.view.View;

public class HolderCancelListener implements View.OnClickListener {
    public final ShareSaveClickListener holder;
    public final ShareDialog dialog;

    public HolderCancelListener(ShareSaveClickListener shareSaveClickListener, ShareDialog shareDialog) {
        this.holder = shareSaveClickListener;
        this.dialog = shareDialog;
    }

    public void onClick(View view) {
        this.dialog.dismissAllowingStateLoss();
    }
}
