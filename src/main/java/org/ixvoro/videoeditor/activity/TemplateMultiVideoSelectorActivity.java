/*
 * Acts as the media picker for a template: it reads its settings from the launching intent in
 * onCreate, lets the base selector collect items, and then passes the chosen items on through the
 * static StoragePaths.mediaItems field rather than through intent extras. With menu_mode 4, a
 * single tap ends the screen with RESULT_OK. Otherwise, a confirmed selection must match maxCount
 * exactly before ValtaTroActivity is started with the forwarded bean_path. A GIF loading overlay
 * is attached to the window's decor view by showLoading and torn down by hideLoading, which
 * onPause also calls.
 */
package org.ixvoro.videoeditor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import app.image.cache.StoragePaths;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ValtaTroActivity;

import app.util.log.ScreenMetrics;

import pl.droidsonroids.gif.GifDrawable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ixvoro.mutimediaselector.MultiVideoImageSelectorActivity;
import org.ixvoro.sys.media.MediaItemRes;
import org.ixvoro.sys.video.service.VideoMediaItem;
import org.ixvoro.videoeditor.R;

import pl.droidsonroids.gif.GifImageView;

public class TemplateMultiVideoSelectorActivity extends MultiVideoImageSelectorActivity {

    /**
     * Set from the "AddImage" extra; when true, the video items already held in
     * StoragePaths.videoItems are preselected.
     */
    public boolean addImage = false;
    /**
     * Read from "menu_mode" (default 2) and passed to selectType; the value 4 turns a tap into an
     * immediate single-item return.
     */
    public int menuMode = 2;
    public int selectedIndex = -1;
    public String label = "";
    /**
     * The exact number of items a confirmed selection must hold, also handed to setMaxCount as the
     * picker's limit.
     */
    public int maxCount;

    @Override
    public void onMediaItemResult(MediaItemRes mediaItemRes) {

    }

    @Override
    public void onItemSelected(MediaItemRes mediaItemRes, View view) {
        // The item reaches the caller only through StoragePaths.mediaItems, so the caller must
        // read that field after receiving RESULT_OK.
        if (menuMode == 4) {
            List<MediaItemRes> mediaItems = new ArrayList<>();
            mediaItems.add(mediaItemRes);
            StoragePaths.mediaItems = mediaItems;
            setResult(RESULT_OK);
            finish();
        } else {
            super.onItemSelected(mediaItemRes, view);
        }
    }

    @Override
    public void onUrisResult(List<Uri> result) {

    }

    @Override
    public void onSelectionResult(List<Uri> resultFiles, List<MediaItemRes> items) {
        onSelectionDone(resultFiles, items);
    }

    public void onSelectionDone(List<Uri> resultFiles, List<MediaItemRes> items) {
        // Equality is required, so with maxCount 3 a selection of 2 or of 4 is refused with a
        // toast and the screen stays open.
        if (items.size() != maxCount) {
            Toast.makeText(this, "need " + maxCount + " photos",
                    Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        Intent intent = new Intent(TemplateMultiVideoSelectorActivity.this, ValtaTroActivity.class);
        intent.putExtra("bean_path", getIntent().getStringExtra("bean_path"));
        // Must be assigned before startActivity so the next screen finds the items in the shared
        // field.
        StoragePaths.mediaItems = items;
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        // Defaults to 50 when the caller supplies no limit.
        maxCount = intent.getIntExtra("maxCount", 50);
        setMaxCount(maxCount);
        addImage = intent.getBooleanExtra("AddImage", false);
        videoCutMode = intent.getBooleanExtra("videoCutMode", false);
        if (addImage) {
            List<VideoMediaItem> videoItems = StoragePaths.videoItems;
            // Preselection happens only when the shared list holds at least one item; a null or
            // empty list is skipped.
            if (videoItems != null && videoItems.size() > 0) {
                addSelectedItems(videoItems);
            }
        }

        menuMode = intent.getIntExtra("menu_mode", 2);
        selectType(menuMode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the overlay so it is not left on the decor view when the screen comes back.
        hideLoading();
    }

    /**
     * Created lazily by showLoading and nulled by hideLoading, so each show after a hide builds
     * fresh views.
     */
    public FrameLayout loadingContainer;
    public GifImageView loadingView;
    public GifDrawable loadingDrawable;
    /**
     * 作用:GIF加载进度条
     */
    @Override
    public void showLoading() {
        try {
            if (loadingView == null) {
                loadingView = new GifImageView(this);
                loadingView.setVisibility(View.GONE);
            }

            if (loadingContainer == null) {
                loadingContainer = new FrameLayout(this);
            }

            // A visible GIF means the overlay is already attached; returning here avoids adding
            // the container twice.
            if (loadingView.getVisibility() == View.VISIBLE) {
                return;
            }
            try {
                loadingDrawable = new GifDrawable(getResources(),
                        R.drawable.slide_progress_gif);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // If decoding failed, nothing is shown, and the hidden view stays ready for the next
            // call.
            if (loadingDrawable == null) {
                return;
            }
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setImageDrawable(loadingDrawable);

            View decorView = getWindow().getDecorView();
            if (decorView instanceof ViewGroup) {
                loadingContainer.removeAllViews();
                // The GIF is a 120 dp square centred in a container that fills the whole window.
                int gifSize = ScreenMetrics.dpToPx(this, 120);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(gifSize, gifSize);
                layoutParams.gravity = Gravity.CENTER;
                loadingContainer.addView(loadingView, layoutParams);
                ((ViewGroup) decorView).addView(loadingContainer, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 作用:关闭GIF加载进度条
     */
    @Override
    public void hideLoading() {
        try {
            if (loadingView != null) {
                // The drawable is detached from the view before it is recycled below, so the view
                // never draws a recycled GIF.
                loadingView.setImageDrawable(null);
                loadingView.setVisibility(View.GONE);
                loadingView = null;
            }
            if (loadingDrawable != null) {
                loadingDrawable.recycle();
            }
            loadingDrawable = null;

            if (loadingContainer != null) {
                // The container is removed from whatever parent holds it.
                if (loadingContainer.getParent() != null) {
                    ((ViewGroup) loadingContainer.getParent()).removeView(loadingContainer);
                }
                loadingContainer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
