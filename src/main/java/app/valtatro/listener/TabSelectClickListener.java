/*
 * Second-tab click handler for ShareDialog. It moves the selected state from the first tab to the
 * second, then forwards the click to the second listener if one was set and has not been cleared.
 */
package app.valtatro.listener;

import android.view.View;

public class TabSelectClickListener implements View.OnClickListener {
    public final ShareDialog dialog;

    public TabSelectClickListener(ShareDialog shareDialog) {
        this.dialog = shareDialog;
    }

    public void onClick(View view) {
        ShareDialog.getFirstTab(this.dialog).setSelected(false);
        ShareDialog.getSecondTab(this.dialog).setSelected(true);
        // The reference itself is null when setSecondListener was never called. get() returns null
        // once the soft reference has been cleared.
        if (ShareDialog.getSecondListener(this.dialog) != null) {
            View.OnClickListener onClickListener = ShareDialog.getSecondListener(this.dialog).get();
            if (onClickListener != null) {
                onClickListener.onClick(view);
            }
        }
    }
}
