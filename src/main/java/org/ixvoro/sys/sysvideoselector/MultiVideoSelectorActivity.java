package org.ixvoro.sys.sysvideoselector;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.ixvoro.sys.video.service.VideoMediaItem;
import org.ixvoro.sys.video.view.VideoChooseScrollView;

import app.ui.selector.AlbumBackListener;
import app.ui.selector.AlbumItemClickListener;
import app.ui.selector.BackClickListener;
import app.ui.selector.ImageSelectFragment;
import app.ui.selector.VideoScanReleaseListener;
import d.a.e.r.scan.MediaDbScanner;
import d.a.e.r.scan.ScanManager;
import d.a.e.r.scan.VideoLibrary;
import video.selector.view.VideoBucketAdapter;

/**
 * Picks videos by album: the album list (cover, name, count), then the album's video grid; each
 * tap adds the video to the strip at the bottom (a tap on the strip removes it). OK returns the
 * picks as "uris", file URI strings in pick order. Back goes from the grid to the albums, then
 * closes.
 */
public class MultiVideoSelectorActivity extends FragmentActivity
        implements ImageSelectFragment.ItemSelectionCallback, VideoChooseScrollView.OnScrollVideoRemoveListener {

    public VideoBucketAdapter adapter;
    /** Two-level back of the top bar and the back key. */
    public AlbumBackListener backListener;
    public ListView listView;
    public ImageSelectFragment selectorFragment;
    public TextView titleText;
    public VideoChooseScrollView chooseView;
    public ProgressBar progressBar;
    /** The picked videos, in strip order. */
    public List<VideoMediaItem> picks = new ArrayList<VideoMediaItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vs_activity_multi_selector);
        listView = (ListView) findViewById(R.id.video_sel_list);
        titleText = (TextView) findViewById(R.id.video_sel_top_title);
        chooseView = (VideoChooseScrollView) findViewById(R.id.video_sel_choose);
        progressBar = (ProgressBar) findViewById(R.id.video_sel_progress);
        chooseView.setOnScrollVideoRemoveListener(this);
        backListener = new AlbumBackListener(this);
        findViewById(R.id.video_sel_back).setOnClickListener(new BackClickListener(this));
        findViewById(R.id.video_sel_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelection();
            }
        });

        ScanManager.init(this, new MediaDbScanner());
        ScanManager scanManager = ScanManager.getInstance();
        scanManager.setListener(new VideoScanReleaseListener(this));
        scanManager.scan();
    }

    /**
     * Fills the album list from the scanned library; a failed scan (null) leaves it empty.
     */
    public static void bindVideoList(MultiVideoSelectorActivity activity, VideoLibrary library) {
        if (library == null) {
            return;
        }
        activity.adapter = new VideoBucketAdapter(activity);
        activity.adapter.setLoader(library);
        activity.adapter.setListView(activity.listView);
        activity.listView.setAdapter(activity.adapter);
        activity.listView.setOnItemClickListener(new AlbumItemClickListener(activity));
    }

    /** The scan is done: the wait indicator goes. */
    public void onVideosLoaded() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        backListener.onClick(null);
    }

    @Override
    public void onItemSelected(VideoMediaItem item) {
        picks.add(item);
        chooseView.addItem(item);
    }

    @Override
    public void onVideoRemoved(int index) {
        picks.remove(index);
    }

    public void returnSelection() {
        ArrayList<String> uris = new ArrayList<String>();
        for (VideoMediaItem item : picks) {
            uris.add(Uri.fromFile(new File(item.getFilePath())).toString());
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("uris", uris));
        finish();
    }

    @Override
    protected void onDestroy() {
        if (selectorFragment != null) {
            selectorFragment.pauseAdapter();
        }
        if (adapter != null) {
            adapter.recycleBitmaps();
        }
        super.onDestroy();
    }
}
