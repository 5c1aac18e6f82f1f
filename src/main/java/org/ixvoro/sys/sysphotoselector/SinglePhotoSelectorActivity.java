/*
 * Single-photo picker activity. onCreate wires the title bar and starts a media scan through
 * MediaLoaderManager with a PickerCallbackAndFinish as its listener. When the buckets arrive,
 * onMediaLoaded stores the MediaBucketStore and builds the folder adapter. Because dirListShowing
 * is set before loading, it also shows the folder list and hides the grid. A grid pick reaches
 * onItemSelected, which either starts a camera capture or returns the file URI; a finished capture
 * comes back through onActivityResult to the same returnResult, which sets RESULT_OK and finishes.
 * The static helpers take the activity and hand out its layout values and fields.
 */
package org.ixvoro.sys.sysphotoselector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.io.File;

import org.ixvoro.sys.base.ImageMediaItem;

import app.media.loader.MediaBucketStore;
import app.media.loader.MediaLoaderManager;
import app.media.loader.MediaScanRequest;
import app.photo.picker.BackClickListener;
import app.photo.picker.DirItemClickListener;
import app.photo.picker.DirListAnimationListener;
import app.photo.picker.PhotoGridFragment;
import app.photo.picker.PickerCallbackAndFinish;
import app.photo.picker.SelectDirToggleListener;
import app.util.log.ScreenMetrics;
import photo.selector.view.PhotoBucketAdapter;

/**
 * Picks one photo: a folder list that opens and closes from the title bar, then a 3-column grid of
 * the chosen folder. A tap returns the photo's file URI as the result data. With the "camera"
 * extra the grid starts with a camera tile.
 */
public class SinglePhotoSelectorActivity extends FragmentActivity implements PhotoGridFragment.OnPhotoSelectListener {

    /**
     * Request code that onActivityResult matches to recognise the capture result.
     */
    public static final int REQUEST_CAMERA = 204;

    /**
     * Null until prepareDirList runs with a loaded store.
     */
    public PhotoBucketAdapter dirAdapter;
    public boolean dirListShowing = false;
    public ListView dirListView;
    public PhotoGridFragment gridFragment;
    public boolean hasDirIcon = true;
    /**
     * Folder-list position that refreshDirList scrolls to and whose bucket name hideDirList puts
     * in the title.
     */
    public int selectedDirIndex = 0;
    public TextView titleView;
    public ImageView dirIcon;
    public boolean cameraEnabled = false;
    public MediaBucketStore store;
    /**
     * File the camera writes into, kept from openCamera until onActivityResult.
     */
    public File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ps_activity_single_selector);
        // The "camera" extra defaults to false, so there is no camera tile unless it is asked for.
        cameraEnabled = getIntent().getBooleanExtra("camera", false);
        titleView = (TextView) findViewById(R.id.ps_title);
        dirIcon = (ImageView) findViewById(R.id.ps_dir_icon);
        dirListView = (ListView) findViewById(R.id.ps_dir_list);
        findViewById(R.id.ps_back).setOnClickListener(new BackClickListener(this));
        findViewById(R.id.selectDoc_container).setOnClickListener(new SelectDirToggleListener(this));

        // The folder list opens as soon as the buckets arrive.
        dirListShowing = true;
        // init must come before getInstance, and the listener must be set before load so that the
        // scan result reaches this activity.
        MediaLoaderManager.init(this, new MediaScanRequest());
        MediaLoaderManager loader = MediaLoaderManager.getInstance();
        loader.setListener(new PickerCallbackAndFinish(this));
        loader.load();
    }

    public Context getLoaderContext() {
        return this;
    }

    /**
     * Always 3 columns; the argument is not used.
     */
    public static int getColumnCount(SinglePhotoSelectorActivity activity) {
        return 3;
    }

    public static ImageView getDirIcon(SinglePhotoSelectorActivity activity) {
        return activity.dirIcon;
    }

    /**
     * The 2dp gap between grid cells, in pixels for this screen.
     */
    public static int getHorizontalSpacing(SinglePhotoSelectorActivity activity) {
        return ScreenMetrics.dpToPx(activity, 2);
    }

    public static int getVerticalSpacing(SinglePhotoSelectorActivity activity) {
        return ScreenMetrics.dpToPx(activity, 2);
    }

    public static boolean isCameraEnabled(SinglePhotoSelectorActivity activity) {
        return activity.cameraEnabled;
    }

    /**
     * Keeps the scanned buckets and, if the folder list was asked for, opens it.
     */
    public static void onMediaLoaded(SinglePhotoSelectorActivity activity, MediaBucketStore store) {
        // A null store leaves the activity with no folder list and no adapter.
        if (store == null) {
            return;
        }
        activity.store = store;
        // The adapter is attached before the list is made visible, so the list shows content at
        // once.
        activity.prepareDirList();
        if (activity.dirListShowing) {
            activity.dirListView.setVisibility(View.VISIBLE);
            activity.startDirListAnimation();
            getDirIcon(activity).setImageResource(R.drawable.ps_ic_select_dir_hide);
            activity.titleView.setText(activity.getResources().getString(R.string.select_pic_doc));
            activity.onDirListOpened();
        }
    }

    /**
     * Needs dirAdapter to be built already, that is, after onMediaLoaded with a non-null store.
     */
    public static void refreshDirList(SinglePhotoSelectorActivity activity) {
        activity.dirAdapter.notifyDataSetChanged();
        activity.dirListView.setSelection(activity.selectedDirIndex);
    }

    /**
     * Builds the folder adapter once the buckets are known; before that it stays null.
     */
    public void prepareDirList() {
        // Builds the adapter only once; later calls keep the first adapter and its data.
        if (dirAdapter != null || store == null) {
            return;
        }
        dirAdapter = new PhotoBucketAdapter(this);
        dirAdapter.setData(store, store.sortedBuckets());
        dirAdapter.setListView(dirListView);
        dirListView.setAdapter(dirAdapter);
        dirListView.setOnItemClickListener(new DirItemClickListener(this));
    }

    public void startDirListAnimation() {
        dirListView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
    }

    /**
     * The grid is hidden under the open list; DirItemClickListener shows it again.
     */
    public void onDirListOpened() {
        // isAdded guards the case where the grid fragment is not attached yet;
        // commitAllowingStateLoss lets the hide go through even after the activity's state has
        // been saved.
        if (gridFragment != null && gridFragment.isAdded()) {
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.hide(gridFragment);
            trans.commitAllowingStateLoss();
        }
    }

    /**
     * Closes the list without choosing a folder; the grid comes back.
     */
    public void hideDirList() {
        // The list fades out with the disappear animation, and DirListAnimationListener receives
        // its end.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.disappear);
        animation.setAnimationListener(new DirListAnimationListener(this));
        dirListView.startAnimation(animation);
        if (gridFragment != null && gridFragment.isAdded()) {
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.show(gridFragment);
            trans.commitAllowingStateLoss();
            // The title changes only when the grid is shown again, and this needs dirAdapter to be
            // non-null.
            titleView.setText(dirAdapter.getBucketName(selectedDirIndex));
        }
    }

    @Override
    public void onItemSelected(ImageMediaItem item, View view) {
        // The checked first item is the camera tile.
        if (item.isChecked()) {
            openCamera();
            return;
        }
        // Any other item is returned as a file URI built from its path.
        returnResult(Uri.fromFile(new File(item.getFilePath())));
    }

    public void openCamera() {
        // Photos go into a "camera" folder named after the package on external storage; the result
        // of mkdirs is not checked.
        File dir = new File(Environment.getExternalStorageDirectory(), getPackageName() + "/camera");
        dir.mkdirs();
        // A millisecond timestamp names each capture.
        cameraFile = new File(dir, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera gets a FileProvider content URI whose authority is the package name, plus
        // write permission to it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName(), cameraFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A capture counts only when it returned OK and the target file exists; otherwise the
        // picker stays open.
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK && cameraFile != null
                && cameraFile.exists()) {
            // The caller gets a plain file URI, not the content URI that was handed to the camera.
            returnResult(Uri.fromFile(cameraFile));
        }
    }

    public void returnResult(Uri uri) {
        setResult(RESULT_OK, new Intent().setData(uri));
        finish();
    }

    @Override
    protected void onDestroy() {
        // The grid and the folder adapter release their resources before the superclass teardown.
        if (gridFragment != null) {
            gridFragment.release();
        }
        if (dirAdapter != null) {
            dirAdapter.recycleBitmaps();
        }
        super.onDestroy();
    }
}
