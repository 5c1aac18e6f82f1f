/*
 * Drives an abstract full-screen picker that lets the user pick videos and images into a selected
 * strip. loadMedia scans one media type with a loader chosen by API level, and the scan listener
 * delivers the result through showMediaListOf to onScanned, which fills the folder list with a
 * BucketAdapter. Folder, grid and cut clicks go to listener classes that receive the activity and
 * reach its views through the static getters. onItemSelected either opens the cut view for a video
 * in cut mode or adds an item to the strip; onBackPressed and onDestroy detach adapters, and
 * onDestroy also releases the thumbnail cache and the cut view.
 */
package org.ixvoro.mutimediaselector;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;


import app.core.ScanTask;
import app.gallery.GalleryLoader;
import app.gallery.GalleryManager;
import app.gallery.MediaDbScanner;
import app.gallery.MediaIndex;
import app.media.picker.ui.BucketAdapter;
import app.media.picker.ui.MediaResCallback;
import app.media.picker.ui.StickyGalleryAdapter;
import app.selector.FolderItemClickListener;
import app.selector.GalleryScanListener;
import app.selector.GalleryScanReleaseListener;
import app.selector.SelectorItemClickListener;
import app.selector.ToastCompat;
import app.selector.VideoCutCallback;
import app.thumbs.ThumbnailCache;

import java.util.List;
import java.util.Locale;

import lib.grid.header.StickyHeaderGridView;

import org.aurona.mutimediaselector.R;
import org.ixvoro.mutimediaselector.cut.VI_VideoCutView;
import org.ixvoro.mutimediaselector.pick.VI_ResSelectedView;
import org.ixvoro.mutimediaselector.pick.VI_TopBar;
import org.ixvoro.sys.activity.FragmentActivityTemplate;
import org.ixvoro.sys.media.MediaItemRes;
import org.ixvoro.sys.video.service.VideoMediaItem;

public abstract class MultiVideoImageSelectorActivity extends FragmentActivityTemplate implements VI_TopBar.OnTopItemClickListener, MediaResCallback, VI_ResSelectedView.OnChooseClickListener, ScanTask {
    public VI_TopBar topBar;
    public BucketAdapter adapter;
    public VI_ResSelectedView selectedView;
    public ListView folderList;
    public StickyHeaderGridView imageGrid;
    public VI_VideoCutView videoCutView;
    /**
     * When true, picking a video opens the cut view instead of adding it straight to the
     * selection.
     */
    public boolean videoCutMode = false;
    /**
     * Column count of the image grid. Static, so every instance of the activity shares it.
     */
    public static int gridColumnCount = 4;
    /**
     * -1 until the first loadMedia, so the first call always counts as a type change; onScanned
     * also reads it to choose the empty-result message.
     */
    public int currentType = -1;

    /**
     * Static bridge for scan listeners to hand the scanned index to onScanned.
     */
    public static void showMediaListOf(MultiVideoImageSelectorActivity activity, MediaIndex folder) {
        activity.onScanned(folder);
    }

    public static BucketAdapter getAdapter(MultiVideoImageSelectorActivity activity) {
        return activity.adapter;
    }

    public static VI_TopBar getTopBar(MultiVideoImageSelectorActivity activity) {
        return activity.topBar;
    }

    public static ListView getFolderList(MultiVideoImageSelectorActivity activity) {
        return activity.folderList;
    }

    public static VI_VideoCutView getVideoCutView(MultiVideoImageSelectorActivity activity) {
        return activity.videoCutView;
    }

    public static StickyHeaderGridView getImageGrid(MultiVideoImageSelectorActivity activity) {
        return activity.imageGrid;
    }


    @Override
    public void onTopImageClick() {
        loadMedia(1);
    }

    // type 0 loads videos, type 1 loads images
    public final void loadMedia(int type) {
        // cancel stale thumbnail tasks
        if (currentType != type) {
            ThumbnailCache thumbs = ThumbnailCache.getInstance();
            if (thumbs != null && !thumbs.isReleased()) {
                thumbs.cancelStale();
            }
            currentType = type;
        }

        // Shown before the scan starts; this method itself does not dismiss it.
        showProcessDialog();

        // choose the scan strategy by api version
        MediaDbScanner mediaScanner = new MediaDbScanner(type);
        // Up to API 10 (Gingerbread MR1) a GalleryLoader is started directly; newer versions
        // initialize the shared GalleryManager with this scanner and load asynchronously.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            GalleryLoader loader = new GalleryLoader(this, mediaScanner);
            loader.setListener(new GalleryScanListener(this));
            loader.start();
        } else {
            GalleryManager.init(this, mediaScanner);
            final GalleryManager galleryManager = GalleryManager.getInstance();
            galleryManager.setListener(new GalleryScanReleaseListener(this));
            galleryManager.loadAsync();

        }
    }

    @Override
    public void onTopVideoClick() {
        loadMedia(0);
    }

    /**
     * 0 loads videos and 1, 3 or 4 load images, both hiding the top video and image switches so
     * the type is fixed; 2 loads videos with the switches left visible; any other value loads
     * nothing.
     */
    public void selectType(int type) {
        if (type == 0) {
            loadMedia(0);
            findViewById(R.id.tv_top_video).setVisibility(View.GONE);
            findViewById(R.id.tv_top_image).setVisibility(View.GONE);
        } else if (type == 1 || type == 3 || type == 4) {
            loadMedia(1);
            findViewById(R.id.tv_top_video).setVisibility(View.GONE);
            findViewById(R.id.tv_top_image).setVisibility(View.GONE);
        } else if (type == 2) {
            loadMedia(0);
        }
    }

    @Override
    public void onTopBackClick() {
        onBackPressed();

    }

    @Override
    public void onBackPressed() {
        // Back first leaves a folder's grid and returns to the folder list; only from the folder
        // list does it finish the activity.
        if (imageGrid.getVisibility() == View.VISIBLE) {
            ListAdapter listAdapter = imageGrid.getLocalListAdapter();
            if (listAdapter != null && listAdapter instanceof StickyGalleryAdapter) {
                ((StickyGalleryAdapter) listAdapter).clearGridView();
            }

            // The grid adapter is cleared and detached before hiding, so the closed folder's items
            // are not kept by the grid.
            imageGrid.setAdapter(null);
            imageGrid.setVisibility(View.GONE);
            folderList.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_multi_res_selector);
        requestPermission(1);
        // Must follow setContentView, since it finds its views by id in that layout.
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (selectedView != null) {
            selectedView.recycle();
        }

        if (adapter != null) {
            // The list drops the adapter before the adapter clears its own list state.
            folderList.setAdapter(null);
            adapter.clearListView();
        }

        if (imageGrid != null) {
            ListAdapter listAdapter = imageGrid.getLocalListAdapter();
            if (listAdapter != null && listAdapter instanceof StickyGalleryAdapter) {
                ((StickyGalleryAdapter) listAdapter).clearGridView();
            }

        }

        // release the thumbnail cache
        ThumbnailCache thumbs = ThumbnailCache.getInstance();
        if (thumbs != null) {
            // The cache comes from getInstance, so it is released here, along with the cut view.
            thumbs.release();
        }
        if (videoCutView != null)
            videoCutView.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cut-view playback follows the activity lifecycle: paused in onPause, started again in
        // onResume.
        if (videoCutView != null)
            videoCutView.pausePlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoCutView != null)
            videoCutView.startPlayback();
    }

    public final void initViews() {

        topBar = (VI_TopBar) findViewById(R.id.top_bar);
        topBar.setOnTopItemClickListener(this);
        topBar.setTopTitleGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        selectedView = (VI_ResSelectedView) findViewById(R.id.lv_sel_image);
        selectedView.setOnChooseClickListener(this);

        folderList = (ListView) findViewById(R.id.lv_folder);

        imageGrid = (StickyHeaderGridView) findViewById(R.id.plv_image);

        // Takes the shared static column count at this moment.
        imageGrid.setNumColumns(gridColumnCount);
        // The grid and folder listeners get the activity and call back into it, for example folder
        // results through onScanned.
        imageGrid.setOnItemClickListener(new SelectorItemClickListener(this));
        folderList.setOnItemClickListener(new FolderItemClickListener(this));

        videoCutView = (VI_VideoCutView) findViewById(R.id.videoCutView);
        videoCutView.setOnCutClickListener(new VideoCutCallback(this));
    }


    public void addSelectedItems(List<VideoMediaItem> cutItems) {
        // Items are added in list order; the strip's own maximum count is applied by addItem.
        for (VideoMediaItem cutItem : cutItems) {
            selectedView.addItem(cutItem);
        }
    }

    @Override
    public void onSelectedOutOfMax(int count) {
        // The resource is a format string whose placeholder receives count, formatted with the
        // English locale so the digits do not change with the device locale.
        ToastCompat.showToast(this, String.format(Locale.ENGLISH, getResources().getString(R.string.muti_video_warning_out_of_max), count), Toast.LENGTH_SHORT);
    }

    @Override
    public void onChooseEmpty() {
        ToastCompat.showToast(this, "Please select at least one video or image!", Toast.LENGTH_SHORT);
    }

    public void onItemSelected(MediaItemRes item, View v) {
        if (item == null || selectedView == null) {
            return;
        }
        // In cut mode a video is not added here: the cut view gets the cloneItem result and is
        // made visible.
        if (videoCutMode && item instanceof VideoMediaItem) {
            if (videoCutView != null) {
                videoCutView.setVideoPath(((VideoMediaItem) item).cloneItem());
                videoCutView.setVisibility(View.VISIBLE);
            }
        } else {
            if (item instanceof VideoMediaItem) {
                VideoMediaItem videoItem = (VideoMediaItem) item;
                VideoMediaItem copy = videoItem.cloneItem();
                // Clips under 2000 ms are still added; the user only sees a warning.
                if (copy.getDuration() < 2000) {
                    ToastCompat.showToast(this, "video is too short and may fail to save!", Toast.LENGTH_SHORT);
                }
                // Sets the full range, from 0 to the clip's own duration; a 5000 ms clip keeps 0
                // to 5000.
                copy.setCutRange(false, 0L, copy.getDuration());
                selectedView.addItem(copy);
            } else {
                selectedView.addItem(item);
            }
        }
    }

    public void setMaxCount(int count) {
        selectedView.setMaxCount(count);
    }

    public final void onScanned(MediaIndex folder) {
        // A null index, or a call before initViews has set folderList, skips the list and shows a
        // no-media message chosen by currentType.
        if (folder != null && folderList != null) {
            folderList.setVisibility(View.VISIBLE);
            // INVISIBLE is not VISIBLE, so a back press while the folder list shows finishes the
            // activity.
            imageGrid.setVisibility(View.INVISIBLE);
            if (adapter != null) {
                // Each scan replaces the adapter; the old one is cleared first.
                adapter.clearListView();
            }
            adapter = new BucketAdapter(this);
            adapter.setListView(folderList);
            adapter.setData(folder);
            folderList.setAdapter(adapter);
            return;
        }
        if (currentType == 0) {
            ToastCompat.showToast(this, "No Video in Sd!", Toast.LENGTH_SHORT);
        } else {
            ToastCompat.showToast(this, "No Image in Sd!", Toast.LENGTH_SHORT);
        }
    }

}
