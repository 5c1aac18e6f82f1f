/*
 * onCreate resets the shared SelectionCounter to this screen's limit, wires the views and click
 * listeners, and starts the media scan. The scan's results reach the screen through showBuckets
 * and hideProgress. The picks themselves live in chooseView: updateCount and confirmSelection read
 * them from there, and onPhotoRemoved keeps the counter in step when a pick is dropped. onDestroy
 * releases the pages and clears the counter again.
 */
package org.ixvoro.sys.sysphotoselector;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;

import org.ixvoro.sys.base.ImageMediaItem;
import org.ixvoro.sys.view.CommonPhotoChooseScrollView;

import app.media.loader.MediaBucketStore;
import app.media.loader.MediaLoaderManager;
import app.media.loader.MediaScanRequest;
import app.photo.picker.ClearSelectionClickListener;
import app.photo.picker.CommonCloseClickListener;
import app.photo.picker.CommonConfirmClickListener;
import app.photo.picker.CommonPhotoSelectClearCallback;
import app.photo.picker.DirPagerAdapter;
import app.photo.picker.PhotoItemListener;
import app.photo.picker.SelectionCounter;
import app.photo.picker.ShowPanelClickListener;

/**
 * Picks up to "maxCount" photos (default 9): one tab and grid page per folder, numbered badges on
 * the picks, a count in the title bar that opens the panel of picks (tap a pick to drop it, Clear
 * drops all). Confirm returns the picks as "uris", file URI strings in pick order.
 */
public class CommonPhotoSelectorActivity extends FragmentActivity
        implements CommonPhotoChooseScrollView.OnScrollChooseRemoveListener {

    /**
     * Replaced in onCreate by the intent extra, and copied into SelectionCounter so the limit is
     * shared.
     */
    public int maxCount = 9;
    public DirPagerAdapter pagerAdapter;
    public TextView selectedCountView;
    public CommonPhotoChooseScrollView chooseView;
    public View selectionPanel;
    public ViewPager pager;
    public PagerSlidingTabStrip tabStrip;
    public ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ps_activity_common_selector);
        // If the caller passes no "maxCount", the limit stays at 9.
        maxCount = getIntent().getIntExtra("maxCount", 9);
        // The counter is shared: a new screen starts with no picks and this screen's limit.
        SelectionCounter.getInstance().clear();
        SelectionCounter.getInstance().maxCount = maxCount;

        selectedCountView = (TextView) findViewById(R.id.ps_selected_count);
        chooseView = (CommonPhotoChooseScrollView) findViewById(R.id.ps_choose_view);
        selectionPanel = findViewById(R.id.ps_selection_panel);
        pager = (ViewPager) findViewById(R.id.ps_pager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.ps_tabs);
        progressBar = (ProgressBar) findViewById(R.id.ps_progress);
        chooseView.setOnScrollChooseRemoveListener(this);
        // Shows the count already, before any scan result arrives.
        updateCount();

        findViewById(R.id.ps_close).setOnClickListener(new CommonCloseClickListener(this));
        findViewById(R.id.ps_ok).setOnClickListener(new CommonConfirmClickListener(this));
        selectedCountView.setOnClickListener(new ShowPanelClickListener(this));
        findViewById(R.id.ps_clear).setOnClickListener(new ClearSelectionClickListener(this));

        pagerAdapter = new DirPagerAdapter(getSupportFragmentManager(), this);
        pagerAdapter.setMode(1);
        pagerAdapter.setCallback(new PhotoItemListener(this));

        MediaLoaderManager.init(this, new MediaScanRequest());
        MediaLoaderManager loader = MediaLoaderManager.getInstance();
        // The listener is attached before load() so the scan results reach this screen.
        loader.setListener(new CommonPhotoSelectClearCallback(this));
        loader.load();
    }

    /**
     * One pager page and tab per folder of the scanned buckets.
     */
    public static void showBuckets(CommonPhotoSelectorActivity activity, MediaBucketStore store) {
        // With no store, the pager stays without an adapter and no tabs are shown.
        if (store == null) {
            return;
        }
        // The directories are set before the adapter is attached, and the tab strip is bound only
        // once the pager has its adapter.
        activity.pagerAdapter.setDirectories(store.sortedBuckets());
        activity.pager.setAdapter(activity.pagerAdapter);
        activity.tabStrip.setViewPager(activity.pager);
    }

    /** The scan is done: the wait indicator goes. */
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    public void updateCount() {
        // The count comes from chooseView: with three picks, the resource format string gets 3.
        selectedCountView.setText(String.format(getResources().getString(
                R.string.photoselector_common_photo_selected_number), chooseView.getItemCount()));
    }

    @Override
    public void onPhotoRemoved(ImageMediaItem item) {
        // The pick's media id is decremented in the shared counter so it agrees with the strip
        // again.
        SelectionCounter.getInstance().decrement(item.getMediaId());
        updateCount();
        pagerAdapter.release();
    }

    public void confirmSelection() {
        ArrayList<String> uris = new ArrayList<String>();
        for (ImageMediaItem item : chooseView.getItems()) {
            uris.add(Uri.fromFile(new File(item.getFilePath())).toString());
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("uris", uris));
        finish();
    }

    @Override
    protected void onDestroy() {
        pagerAdapter.releaseFragments();
        // Clears the shared counter so the next picker screen does not start with these picks.
        SelectionCounter.getInstance().clear();
        super.onDestroy();
    }
}
