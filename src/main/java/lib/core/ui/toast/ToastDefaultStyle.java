/*
 * A single static helper builds a platform toast from the context, text and duration and displays
 * it at once.
 */
package lib.core.ui.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a plain system toast.
 */
public class ToastDefaultStyle {
    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
