/*
 * Two-choice dialog fragment with a title, a subtitle and two selectable tabs. Callers set the
 * title, subtitle and listeners before it is shown. onCreateView styles the window and finds the
 * views, then onActivityCreated fills them in and wires the tab clicks. TabSelectClickListener
 * reads the second tab and second listener through the static getters.
 */
package app.valtatro.listener;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.rensavo.muisc.videoeditor.R;

import java.lang.ref.SoftReference;

public class ShareDialog extends DialogFragment {
    public String subtitle;
    public TextView subtitleView;
    public TextView firstTab;
    public TextView secondTab;
    public TextView titleView;
    /**
     * Listeners are held only through soft references, so the garbage collector may clear one that
     * nothing else holds. TabSelectClickListener checks for both a null reference and a cleared
     * one.
     */
    public SoftReference<View.OnClickListener> firstListener;
    public SoftReference<View.OnClickListener> secondListener;
    public String title;

    public static TextView getSecondTab(ShareDialog dialog) {
        return dialog.secondTab;
    }

    public static TextView getFirstTab(ShareDialog dialog) {
        return dialog.firstTab;
    }

    public static SoftReference<View.OnClickListener> getFirstListener(ShareDialog dialog) {
        return dialog.firstListener;
    }

    public static SoftReference<View.OnClickListener> getSecondListener(ShareDialog dialog) {
        return dialog.secondListener;
    }

    public static ShareDialog newInstance() {
        return new ShareDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        // Window features must be requested before the content is set, so this comes first.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Hides the navigation bar while the dialog is shown.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        WindowManager.LayoutParams lp = window.getAttributes();
        // 0.59 sets how dark the activity behind the dialog becomes. It takes effect only together
        // with FLAG_DIM_BEHIND, added below.
        lp.dimAmount = 0.59f;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new DialogSystemUiListener(this));
        // attachToRoot is false because the fragment attaches the returned view itself.
        View contentView = inflater.inflate(R.layout.two_choice_dialog, container, false);
        titleView = contentView.findViewById(R.id.title);
        subtitleView = contentView.findViewById(R.id.subtitle);
        firstTab = contentView.findViewById(R.id.first);
        secondTab = contentView.findViewById(R.id.second);
        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both tabs share one selector, so each tab's text colour follows its selected state. The
        // first tab starts selected.
        ColorStateList csl = getResources().getColorStateList(R.color.color_select);
        firstTab.setTextColor(csl);
        secondTab.setTextColor(csl);
        firstTab.setSelected(true);
        secondTab.setSelected(false);
        firstTab.setOnClickListener(new DialogChoiceClickListener(this));
        secondTab.setOnClickListener(new TabSelectClickListener(this));
        // title and subtitle are read only here, so setTitle and setSubtitle must run before this
        // point. Later calls do not change the shown text.
        titleView.setText(title);
        subtitleView.setText(subtitle);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setFirstListener(View.OnClickListener onClickListener) {
        this.firstListener = new SoftReference<>(onClickListener);
    }

    public void setSecondListener(View.OnClickListener onClickListener) {
        this.secondListener = new SoftReference<>(onClickListener);
    }
}
