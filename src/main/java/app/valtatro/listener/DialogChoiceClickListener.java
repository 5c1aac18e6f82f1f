/*
 * Handles clicks on the first choice of a ShareDialog by selecting the first tab, deselecting the
 * second and passing the click on to the dialog's first listener, if one is set.
 */
package app.valtatro.listener;

import android.view.View;

public class DialogChoiceClickListener implements View.OnClickListener {

    public final ShareDialog dialog;

    public DialogChoiceClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ShareDialog.getSecondTab(dialog).setSelected(false);
        ShareDialog.getFirstTab(dialog).setSelected(true);
        // The stored reference's get() may yield null, and then only the tab selection changes.
        if (ShareDialog.getFirstListener(dialog) != null) {
            View.OnClickListener click = ShareDialog.getFirstListener(dialog).get();
            if (click != null) click.onClick(v);
        }
    }

}
