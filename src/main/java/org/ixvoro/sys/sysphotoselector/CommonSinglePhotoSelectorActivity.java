/*
 * A single-pick variant of the folder picker. onCreate clears the shared SelectionCounter, wires
 * the close button, and gives the pager adapter a listener that handles taps on photos, then
 * starts the media scan. The scan fills the tabs through showBuckets and hides the wait indicator
 * through hideProgress. returnResult ends the screen with the chosen URI, and onDestroy releases
 * the pages and clears the counter.
 */
package org.ixvoro.sys.sysphotoselector;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.media.loader.MediaBucketStore;
import app.media.loader.MediaLoaderManager;
import app.media.loader.MediaScanRequest;
import app.photo.picker.CommonSinglePhotoCloseClickListener;
import app.photo.picker.CommonSinglePhotoSelectClearCallback;
import app.photo.picker.DirPagerAdapter;
import app.photo.picker.SelectionCounter;
import app.photo.picker.SinglePhotoItemListener;

/**
 * Picks one photo from tabbed folder pages; a tap returns the photo's file URI as the result data.
 */
public class CommonSinglePhotoSelectorActivity extends FragmentActivity {

    public DirPagerAdapter pagerAdapter;
    public ViewPager pager;
    public PagerSlidingTabStrip tabStrip;
    public ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ps_activity_common_single_selector);
        // Only clears the counter; unlike the multi-pick screen, no maxCount is set.
        SelectionCounter.getInstance().clear();
        pager = (ViewPager) findViewById(R.id.ps_pager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.ps_tabs);
        progressBar = (ProgressBar) findViewById(R.id.ps_progress);
        findViewById(R.id.ps_close).setOnClickListener(new CommonSinglePhotoCloseClickListener(this));

        pagerAdapter = new DirPagerAdapter(getSupportFragmentManager(), this);
        // Taps go to SinglePhotoItemListener; setMode is not called here, unlike the multi-pick
        // screen.
        pagerAdapter.setCallback(new SinglePhotoItemListener(this));

        MediaLoaderManager.init(this, new MediaScanRequest());
        MediaLoaderManager loader = MediaLoaderManager.getInstance();
        loader.setListener(new CommonSinglePhotoSelectClearCallback(this));
        loader.load();
    }

    public static void showBuckets(CommonSinglePhotoSelectorActivity activity, MediaBucketStore store) {
        // A null store leaves the pager empty and the progress bar untouched.
        if (store == null) {
            return;
        }
        activity.pagerAdapter.setDirectories(store.sortedBuckets());
        activity.pager.setAdapter(activity.pagerAdapter);
        activity.tabStrip.setViewPager(activity.pager);
    }

    /** The scan is done: the wait indicator goes. */
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * The URI goes in as the intent's data, not as an extra, and the screen closes at once.
     */
    public void returnResult(Uri uri) {
        setResult(RESULT_OK, new Intent().setData(uri));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the pages and clears the counter so the next picker starts with no picks.
        pagerAdapter.releaseFragments();
        SelectionCounter.getInstance().clear();
        super.onDestroy();
    }
}
