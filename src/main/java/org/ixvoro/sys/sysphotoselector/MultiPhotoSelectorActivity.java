/*
 * items is the list the result is built from, in pick order. onItemSelected appends to it and to
 * the strip, and onPhotoRemoved takes from it when the strip drops a pick. The scan results reach
 * showBuckets, which builds both the album list and the folderPanel dialog. Both of these open an
 * album through the same click listener. The static accessors let that listener and the grid read
 * the column count, the picks and the mode.
 */
package org.ixvoro.sys.sysphotoselector;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import org.ixvoro.sys.base.ImageMediaItem;
import org.ixvoro.sys.view.PhotoChooseScrollView;

import app.media.loader.MediaBucketStore;
import app.media.loader.MediaLoaderManager;
import app.media.loader.MediaScanRequest;
import app.photo.picker.MultiPhotoAlbumItemClickListener;
import app.photo.picker.MultiPhotoBackClickListener;
import app.photo.picker.MultiPhotoFolderClickListener;
import app.photo.picker.MultiPhotoSelectClearCallback;
import app.photo.picker.PhotoGridFragment;
import photo.selector.view.PhotoBucketAdapter;

/**
 * Picks several photos: album list, then a 4-column grid of the album; each tap adds the photo to
 * the strip at the bottom (a tap on the strip removes it). OK returns the picks as "uris", file
 * URI strings in pick order. Back goes from the grid to the album list, then closes.
 */
public class MultiPhotoSelectorActivity extends FragmentActivity
        implements PhotoGridFragment.OnPhotoSelectListener, PhotoChooseScrollView.OnScrollChooseRemoveListener {

    /**
     * Created in showBuckets, so it stays null until the scan delivers a store.
     */
    public PhotoBucketAdapter albumAdapter;
    public ListView albumListView;
    /** Album chooser opened from the title bar, also while a grid is shown. */
    public AlertDialog folderPanel;
    /**
     * Released in onDestroy when it is set.
     */
    public PhotoGridFragment photoGridFragment;
    public TextView titleView;
    public PhotoChooseScrollView chooseView;
    public ProgressBar progressBar;
    /** The picked photos, in pick order. */
    public List<ImageMediaItem> items = new ArrayList<ImageMediaItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ps_activity_multi_selector);
        titleView = (TextView) findViewById(R.id.ps_title);
        albumListView = (ListView) findViewById(R.id.ps_album_list);
        chooseView = (PhotoChooseScrollView) findViewById(R.id.ps_choose_view);
        progressBar = (ProgressBar) findViewById(R.id.ps_progress);
        chooseView.setOnScrollChooseRemoveListener(this);
        findViewById(R.id.ps_back).setOnClickListener(new MultiPhotoBackClickListener(this));
        findViewById(R.id.ps_folder).setOnClickListener(new MultiPhotoFolderClickListener(this));
        findViewById(R.id.ps_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelection();
            }
        });

        MediaLoaderManager.init(this, new MediaScanRequest());
        MediaLoaderManager loader = MediaLoaderManager.getInstance();
        loader.setListener(new MultiPhotoSelectClearCallback(this));
        loader.load();
    }

    /**
     * The grid always has 4 columns.
     */
    public static int getColumnCount(MultiPhotoSelectorActivity activity) {
        return 4;
    }

    /**
     * Returns the list itself rather than a copy, so changes made by callers show up in the
     * result.
     */
    public static List<ImageMediaItem> getItems(MultiPhotoSelectorActivity activity) {
        return activity.items;
    }

    /**
     * Always false: this screen always allows several picks.
     */
    public static boolean isSingleMode(MultiPhotoSelectorActivity activity) {
        return false;
    }

    /**
     * Fills the album list and the album chooser from the scanned buckets.
     */
    public static void showBuckets(final MultiPhotoSelectorActivity activity, MediaBucketStore store) {
        if (store == null) {
            return;
        }
        // Each call builds a new adapter and dialog, replacing the ones from an earlier scan.
        activity.albumAdapter = new PhotoBucketAdapter(activity);
        activity.albumAdapter.setData(store, store.sortedBuckets());
        activity.albumAdapter.setListView(activity.albumListView);
        activity.albumListView.setAdapter(activity.albumAdapter);
        activity.albumListView.setOnItemClickListener(new MultiPhotoAlbumItemClickListener(activity));

        // The names follow the adapter's order, so a dialog index matches the same row of the
        // album list.
        String[] names = new String[activity.albumAdapter.getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = activity.albumAdapter.getBucketName(i);
        }
        activity.folderPanel = new AlertDialog.Builder(activity)
                .setTitle(R.string.lib_album)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The index is passed both as position and as id, with no row view, so the
                        // listener must not rely on the view.
                        new MultiPhotoAlbumItemClickListener(activity).onItemClick(activity.albumListView, null, which, which);
                    }
                })
                .create();
    }

    /** The scan is done: the wait indicator goes. */
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    public void exitPicker() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the screen closes only through the back listener.
        new MultiPhotoBackClickListener(this).onClick(null);
    }

    @Override
    public void onItemSelected(ImageMediaItem item, View view) {
        // No check is made for duplicates: tapping the same photo twice adds it twice.
        items.add(item);
        chooseView.addItem(item);
    }

    @Override
    public void onPhotoRemoved(ImageMediaItem item) {
        // List.remove drops only the first equal entry, so a photo picked twice stays in items
        // once.
        items.remove(item);
    }

    public void returnSelection() {
        ArrayList<String> uris = new ArrayList<String>();
        for (ImageMediaItem item : items) {
            uris.add(Uri.fromFile(new File(item.getFilePath())).toString());
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("uris", uris));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Both fields may still be null if the screen closes before the scan or before a grid is
        // shown.
        if (photoGridFragment != null) {
            photoGridFragment.release();
        }
        if (albumAdapter != null) {
            albumAdapter.recycleBitmaps();
        }
        super.onDestroy();
    }
}
