/*
 * Centered, lightly dimmed dialog showing an animated spinner and an optional message. The static
 * create factory builds it from a theme and a layout resource. The spinner animation starts when
 * the window's focus changes.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.ixvoro.sysutillib.R;

/**
 * Loading dialog.
 */
public class LoadingDialog extends Dialog implements DialogOwner {
	/**
	 * Creates a LoadingDialog.
	 * @return the LoadingDialog
	 */
	public static LoadingDialog create(Context context, CharSequence text, boolean cancelable, DialogInterface.OnCancelListener onCancelListener) {
		// The content view must be set before findViewById below can find the message and spinner
		// views.
		LoadingDialog dialog = new LoadingDialog(context, R.style.Custom_Progress);
        dialog.setTitle("");
        dialog.setContentView(R.layout.b_progress_custom);
        
        // A null or empty text hides the message view entirely instead of leaving an empty text
        // line under the spinner.
        if (text == null || text.length() == 0) {
	        dialog.findViewById(R.id.message).setVisibility(View.GONE);
        } else {
	        TextView txt = (TextView) dialog.findViewById(R.id.message);
	        txt.setText(text);
        }
        
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(onCancelListener);
        
        // The gravity change writes into the window's own attributes object. The dim amount is
        // then written to the same object and applied with setAttributes.
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount=0.2f;
        dialog.getWindow().setAttributes(lp);
        return dialog;
	}
	
	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		// Both hooks run inside the constructor. Any override therefore executes before a
		// subclass's own fields are initialised.
		getOwner();
		setupViews();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The cast requires the spinner view's background in the layout to be an
		// AnimationDrawable. The animation is started again on each focus change, after the window
		// is attached.
		ImageView spinnerImageView = (ImageView) findViewById(R.id.spinnerImageView);
		AnimationDrawable spinnerAnimation = (AnimationDrawable) spinnerImageView.getBackground();
 
		spinnerAnimation.start();
	}

	public DialogOwner getOwner() {
		return null;
	}

	public void setupViews() {
	}

}
