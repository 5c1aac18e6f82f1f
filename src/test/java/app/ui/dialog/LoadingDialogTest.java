/*
 * Exercises LoadingDialog and LoadingDialogFragment on a real FragmentActivity under Robolectric.
 * LoadingDialog.create is expected to show the given text, hide the message view when the text is
 * empty, and run a 12-frame spinner once the window has focus. When it is created cancelable, a
 * back press must call the cancel listener and dismiss it. The fragment reads its text from the
 * "text" argument and chooses its dialog by style: style 1 gives a LoadingDialog that stays up on
 * back, and style 0 gives a ProgressDialog that shows the text somewhere in its view tree.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.ixvoro.sysutillib.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @Test
    public void createShowsTextAndSpinsOnFocus() {
        // A one-element array lets the lambda set a flag that the test reads afterwards.
        boolean[] cancelled = {false};
        LoadingDialog dialog = LoadingDialog.create(activity, "Loading photos", true, d -> cancelled[0] = true);
        dialog.show();

        TextView message = (TextView) dialog.findViewById(R.id.message);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("Loading photos", message.getText().toString());

        AnimationDrawable spinner = (AnimationDrawable) ((ImageView) dialog.findViewById(R.id.spinnerImageView)).getBackground();
        assertEquals(12, spinner.getNumberOfFrames());
        // Focus is delivered by hand here, and the spinner is only required to be running after
        // it.
        dialog.onWindowFocusChanged(true);
        assertTrue(spinner.isRunning());

        dialog.onBackPressed();
        // Idling the main looper lets any work queued by the back press run before the listener
        // and isShowing are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void emptyTextHidesMessage() {
        LoadingDialog dialog = LoadingDialog.create(activity, "", false, null);
        dialog.show();

        assertEquals(View.GONE, dialog.findViewById(R.id.message).getVisibility());
    }

    @Test
    public void fragmentShowsItsTextInTheChosenDialog() {
        Dialog loading = showFragment(1, "Saving");
        assertTrue(loading instanceof LoadingDialog);
        assertEquals("Saving", ((TextView) loading.findViewById(R.id.message)).getText().toString());
        // Unlike the cancelable dialog above, the fragment's style 1 dialog must still be showing
        // after back.
        loading.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loading.isShowing());

        Dialog progress = showFragment(0, "Saving");
        assertTrue(progress instanceof ProgressDialog);
        assertTrue(showsText(progress.getWindow().getDecorView(), "Saving"));
    }

    private static boolean showsText(View view, String text) {
        // contentEquals compares against any CharSequence, so styled text matches too. A match
        // counts only if isShown is true, which needs the view and all its ancestors to be
        // visible.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        // The search is depth-first through child views and returns on the first visible match.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private Dialog showFragment(int style, String text) {
        LoadingDialogFragment fragment = new LoadingDialogFragment();
        Bundle args = new Bundle();
        args.putString("text", text);
        fragment.setArguments(args);
        fragment.setStyle(style);
        // The tag includes the style, so the two fragments shown in one test get different tags.
        fragment.show(activity.getSupportFragmentManager(), "loading" + style);
        // Running pending transactions and then idling makes the show finish now. The ShadowDialog
        // check then confirms the fragment's dialog is the one most recently shown.
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(fragment.getDialog(), ShadowDialog.getLatestDialog());
        return fragment.getDialog();
    }
}
