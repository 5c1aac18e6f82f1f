/*
 * Shows and hides an animated GIF loading overlay that sits over the whole window of any activity
 * extending this class. showLoading builds the GifImageView and a full-screen FrameLayout on first
 * use, decodes the GIF and attaches the container to the window's decor view. hideLoading clears
 * the image, recycles the drawable, detaches the container and nulls all three fields, so the next
 * showLoading builds them again. onPause calls hideLoading, so the overlay does not outlive the
 * foreground. Exceptions in both methods are printed and swallowed.
 */
package com.rensavo.muisc.videoeditor.video.effect.valtatro.ui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import app.util.log.ScreenMetrics;

import com.rensavo.muisc.videoeditor.video.effect.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class BaseLoadingActivity extends FragmentActivity {

    /**
     * Full-screen holder added to the decor view; null whenever no overlay has been built since
     * the last hideLoading.
     */
    public FrameLayout loadingContainer;
    public GifImageView gifView;
    public GifDrawable gifDrawable;

    public void showLoading() {
        try {
            if (gifView == null) {
                gifView = new GifImageView(this);
                gifView.setVisibility(View.GONE);
            }

            if (loadingContainer == null) {
                loadingContainer = new FrameLayout(this);
            }

            // Visibility serves as the "already showing" flag, so a second call while the overlay
            // is up returns before a second container is stacked.
            if (gifView.getVisibility() == View.VISIBLE) {
                return;
            }

            try {
                gifDrawable = new GifDrawable(getResources(),
                        R.drawable.slide_progress_gif);
            } catch (IOException e) {
                // A decode failure is only logged; the null check below then decides from
                // gifDrawable whether anything is attached.
                e.printStackTrace();
            }
            if (gifDrawable != null) {
                gifView.setVisibility(View.VISIBLE);
                gifView.setBackgroundResource(R.drawable.corner_loading_bg);
                gifView.setImageDrawable(gifDrawable);
                Window w = getWindow();
                View decorView = w.getDecorView();
                // When the decor view is not a ViewGroup, the gif view is still made visible but
                // nothing is attached to the window.
                if (decorView instanceof ViewGroup) {

                    // Clearing first keeps the container at one child even though gifView is added
                    // again on each showing.
                    loadingContainer.removeAllViews();
                    // The overlay is a square 120dp on each side, converted to pixels for the
                    // current screen density.
                    int dp = ScreenMetrics.dpToPx(this, 120.0F);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dp, dp);
                    layoutParams.gravity = Gravity.CENTER;

                    loadingContainer.addView(gifView, layoutParams);
                    ((ViewGroup) decorView).addView(loadingContainer,
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Empty body here, so calls such as ValtaTroLib's setLoadingState(1) change nothing in this
     * class.
     */
    public void setLoadingState(int state) {

    }

    public void hideLoading() {
        try {
            if (gifView != null) {
                // The drawable is detached before it is recycled below, so the view never draws a
                // recycled GIF.
                gifView.setImageDrawable(null);
                gifView.setVisibility(View.GONE);
                // Dropping the view forces showLoading to build a fresh one, since its visibility
                // check relies on a new view starting GONE.
                gifView = null;
            }

            if (gifDrawable != null)
                gifDrawable.recycle();
            gifDrawable = null;
            if (loadingContainer != null) {
                // The container may never have been attached, for example when the decor view was
                // not a ViewGroup, so the parent is checked before removal.
                if (loadingContainer.getParent() != null) {
                    ((ViewGroup) loadingContainer.getParent()).removeView(loadingContainer);
                }
                loadingContainer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hideLoading();
    }
}
