package app.valtatro.listener;

import android.view.View;

/**
 * Hides the navigation bar of the share dialog again whenever the system shows it.
 */
public class DialogSystemUiListener implements View.OnSystemUiVisibilityChangeListener {
    public final ShareDialog dialog;

    public DialogSystemUiListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0 && dialog.getDialog() != null
                && dialog.getDialog().getWindow() != null) {
            dialog.getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }
}
