/*
 * DialogFragment that shows the "text" argument as a loading message. It uses a ProgressDialog
 * when style equals ProgressDialog.STYLE_SPINNER and a non-cancelable LoadingDialog otherwise.
 */
package app.ui.dialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * Loading dialog.
 */
public class LoadingDialogFragment extends DialogFragment implements DialogOwner {
	// 0 shows a ProgressDialog, any other value a LoadingDialog.
	public int style = ProgressDialog.STYLE_SPINNER;

	/**
	 * Takes one int and so overloads DialogFragment's two-argument setStyle; it only picks which
	 * dialog kind onCreateDialog builds.
	 */
	public void setStyle(int style) {
		this.style = style;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Arguments must be set before showing, because getArguments returns null when none were
		// given.
		String text = getArguments().getString("text");
		Dialog dialog = null;
		if (style == ProgressDialog.STYLE_SPINNER) {
			dialog = new ProgressDialog(getActivity());
			((ProgressDialog) dialog).setMessage(text);
		} else {
			dialog = LoadingDialog.create(getContext(), text, false, null);
			// DialogFragment applies its own cancelable flag to the dialog it shows.
			setCancelable(false);
			
		}
		// Applies to both kinds, so a touch outside the dialog never dismisses it.
		dialog.setCanceledOnTouchOutside(false);

		getCallback();
		setup();
		return dialog;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		super.show(manager, tag);
	}

	@Override
	public int show(FragmentTransaction transaction, String tag) {
		return super.show(transaction, tag);
	}

	public DialogOwner getCallback() {
		return null;
	}

	public void setup() {
	}

}
