/*
 * Lets the user browse device images by folder in a three-column grid and pick them into a
 * horizontal strip, then either hands the picked paths to ValtaTroActivity or returns one image as
 * a slide replacement. The mode comes from the slideFrom intent extra: 0 opens ValtaTroActivity on
 * save and releases GalleryManager on destroy; 1 hides the strip and finishes with the picked
 * image as its result; 2 turns GalleryManager's slide mode on in onCreate and off on back.
 * Selection state lives in the GalleryManager singleton, whose count gates saving and is reread in
 * onResume. Clicking a checked image goes through the camera first: pendingItem and captureFile
 * carry it across startActivityForResult into onActivityResult, which then replaces or adds it as
 * a direct click would.
 */
package com.rensavo.muisc.videoeditor.video.effect.valtatro.gallery;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.image.cache.EventReporter;
import app.evvovio.gallery.FolderAdapter;
import app.evvovio.gallery.FolderCallback;
import app.evvovio.gallery.FolderItemsCallback;
import app.evvovio.gallery.GalleryManager;
import app.evvovio.gallery.GridSpacingDecoration;
import app.evvovio.gallery.ItemTouchCallback;
import app.evvovio.gallery.PhotoAdapter;
import app.evvovio.gallery.SelectedAdapter;
import app.evvovio.gallery.data.FolderLoader;
import app.media.util.MediaPathUtil;

import app.util.log.ScreenMetrics;

import com.rensavo.muisc.videoeditor.video.effect.R;
import com.rensavo.muisc.videoeditor.video.effect.valtatro.gallery.data.GalleryImageItem;
import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.BaseLoadingActivity;
import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ValtaTroActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Picks gallery images for a video slideshow, or a single image that replaces one of the slides.
 */
public class SlideGalleryActivity extends BaseLoadingActivity implements PhotoAdapter.PhotoListener, SelectedAdapter.SelectedListener, View.OnClickListener, FolderAdapter.FolderListener {
    /**
     * Request code for the camera intent; onActivityResult handles only results that carry this
     * code.
     */
    private static final int REQUEST_CAPTURE = 204;
    /**
     * Intent extra that selects the mode (0, 1 or 2) and is read once in onCreate; it defaults to
     * 0 when absent.
     */
    public static final String KEY_SLIDE_FROM = "slideFrom";
    public PhotoAdapter photoAdapter;
    public RecyclerView photoGrid;
    public RecyclerView folderList;
    public SelectedAdapter selectedAdapter;
    public FolderLoader folderLoader;
    public TextView folderTitle;
    public ImageView folderArrow;
    public RecyclerView selectedList;
    public TextView selectedCount;
    public ItemTouchHelper itemTouchHelper;
    /**
     * Target file for the camera output, named in createCaptureFile; it is stored in the saved
     * state so it is still known after the activity is recreated.
     */
    public File captureFile;
    /**
     * Copy of the clicked item, held while the camera runs; onActivityResult fills in its
     * localPath and clears it on every capture result except a replacement that finishes the
     * activity.
     */
    public GalleryImageItem pendingItem;
    /**
     * The value 16 only holds when there is no intent; otherwise onCreate overwrites it with the
     * "maxCount" extra, whose default is 50.
     */
    public int maxCount = 16;
    /**
     * 0 = build a new slideshow, 1 = replace one slide, 2 = slide mode; the value is passed to
     * PhotoAdapter and checked across the lifecycle methods.
     */
    public int slideFrom = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera may outlive this activity; its result is then read from the file named before.
        if (savedInstanceState != null) {
            captureFile = (File) savedInstanceState.getSerializable("captureFile");
        }

        if (getIntent() != null) {
            slideFrom = getIntent().getIntExtra(KEY_SLIDE_FROM, 0);
            // Mode 2 switches GalleryManager's shared slide mode on here; onBackPressed switches
            // it off again.
            if (slideFrom == 2) {
                GalleryManager.getInstance().setSlideMode(true, false);
            }
            // With no "maxCount" extra this becomes 50, not the field's initial 16, so both the
            // tip text and the save check ask for 50.
            maxCount = getIntent().getIntExtra("maxCount", 50);
        }

        setContentView(R.layout.activity_module_gallery);

        // Must be assigned before initViews, because initPhotoGrid calls onFolderSelected, which
        // loads through folderLoader.
        folderLoader = GalleryManager.getInstance().getFolderLoader();

        initViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("captureFile", captureFile);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only mode 0 clears the shared GalleryManager state; in modes 1 and 2 the selection
        // outlives this screen.
        if (slideFrom == 0) {
            GalleryManager.getInstance().release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first closes an open folder list and only otherwise goes back; the method
        // returns false for every key after that.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeFolderOrBack();
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Mode 1 returns a single image, so the selection strip and count are hidden; other modes
        // redraw the grid, the strip and the count from GalleryManager, each guarded against views
        // not yet built.
        if (slideFrom == 1) {
            findViewById(R.id.select_container).setVisibility(View.GONE);
        } else {
            if (photoAdapter != null) {
                photoAdapter.notifyDataSetChanged();
            }
            if (selectedAdapter != null) {
                selectedAdapter.notifyDataSetChanged();
            }
            if (selectedCount != null) {
                selectedCount.setText(GalleryManager.getInstance().getSelectedCount() + "");
            }
        }
    }

    /**
     * Sets up the photo grid with its adapter and spacing, then loads the default folder.
     */
    public final void initPhotoGrid() {
        // The adapter gets the mode so it can render cells per mode.
        photoAdapter = new PhotoAdapter(slideFrom);
        photoAdapter.setPhotoListener(this);
        photoGrid.setLayoutManager(new GridLayoutManager(this, 3));
        // Three columns with 2 dp spacing between cells.
        photoGrid.addItemDecoration(new GridSpacingDecoration(ScreenMetrics.dpToPx(this, 2.0F)));
        photoGrid.setAdapter(photoAdapter);
        // A null folder makes folderLoader load its default folder.
        onFolderSelected(null);
    }

    public final void initViews() {
        photoGrid = findViewById(R.id.photo_grid);

        folderTitle = findViewById(R.id.folder_title);
        folderTitle.setOnClickListener(this);
        folderArrow = findViewById(R.id.folder_arrow);
        folderArrow.setOnClickListener(this);
        // The grid is built before the selected strip, so selectedList, selectedCount and
        // selectedAdapter are still unset during the first folder load.
        initPhotoGrid();

        selectedList = findViewById(R.id.selected_list);
        selectedCount = findViewById(R.id.selected_count);

        TextView textView = findViewById(R.id.tip_text);
        // The tip puts the required count in orange; for example, maxCount 50 shows "Please add 50
        // photos".
        textView.setText(Html.fromHtml("Please add <font color=\"#ff774e\">" + maxCount + "</font> photos"));
        initSelectedList();

        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_clear).setOnClickListener(this);
    }

    /**
     * Hides the folder list if it is shown, otherwise goes back.
     */
    public final void closeFolderOrBack() {
        // folderList stays null until showFolderList first runs, so a null list counts as closed
        // and back proceeds.
        if (folderList == null || folderList.getVisibility() != View.VISIBLE) {
            onBackPressed();
        } else {
            hideFolderList();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Runs after super.onBackPressed, undoing the slide mode that onCreate switched on for
        // mode 2.
        if (slideFrom == 2) {
            GalleryManager.getInstance().setSlideMode(false, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                closeFolderOrBack();
                break;
            case R.id.folder_title:
            case R.id.folder_arrow:
                // A null list is treated as hidden, so the first tap builds and shows it.
                if (folderList == null || folderList.getVisibility() == View.GONE) {
                    showFolderList();
                } else if (folderList.getVisibility() == View.VISIBLE) {
                    hideFolderList();
                }
                break;
            case R.id.btn_clear:
                if (selectedAdapter != null) {
                    // Emptying the strip changes which grid cells show as picked, so the whole
                    // grid is redrawn, not single cells.
                    selectedAdapter.clear();
                    // The count and the grid's pick marks follow the emptied strip.
                    selectedCount.setText(selectedAdapter.getCount() + "");
                    photoAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.btn_save:
                // Saving requires at least maxCount picks as counted by GalleryManager; for
                // example, with maxCount 16 and 15 picked, a toast is shown and nothing else
                // happens.
                if (GalleryManager.getInstance().getSelectedCount() < maxCount) {
                    Toast.makeText(this, "need " + maxCount + " photos", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (selectedAdapter != null) {
                    ArrayList<String> list = selectedAdapter.getPaths();
                    // The paths come from the strip's adapter, so an empty strip does nothing even
                    // after the count check passes.
                    if (list.size() > 0) {
                        // Only mode 0 opens ValtaTroActivity. It passes the chosen paths and
                        // forwards the incoming bean_path.
                        if (slideFrom == 0) {
                            Intent intent = new Intent(this, ValtaTroActivity.class);
                            intent.putStringArrayListExtra("uris", list);
                            intent.putExtra("bean_path", getIntent().getStringExtra("bean_path"));

                            String beanName = getIntent().getStringExtra("bean_name");
                            if (!TextUtils.isEmpty(beanName)) {
                                // The view event is reported only when a non-empty bean_name came
                                // with the intent.
                                EventReporter.reportEvent(this, "MVVideo", beanName, "view");
                            }
                            startActivity(intent);
                        }
                    }
                }

                break;
        }
    }

    /**
     * Sets up the folder list on first use and slides it in.
     */
    public final void showFolderList() {
        // The folder list, its adapter and the folder load are created once, on the first open;
        // folders are loaded only when folderLoader was obtained.
        if (folderList == null) {
            folderList = findViewById(R.id.folder_list);
            folderList.setLayoutManager(new LinearLayoutManager(this));
            FolderAdapter folderAdapter = new FolderAdapter();
            if (folderLoader != null) {
                folderLoader.loadFolders(this, new FolderCallback(this, folderAdapter));
            }
            folderAdapter.setFolderListener(this);
            folderList.setAdapter(folderAdapter);
        }

        folderList.setVisibility(View.VISIBLE);

        // Slides in from one grid height above its resting place over 300 ms.
        Animation animation = new TranslateAnimation(0, 0, -photoGrid.getHeight(), 0);
        animation.setDuration(300);
        folderList.startAnimation(animation);
        // The arrow's selected state follows the list's visibility, so it turns selected here.
        folderArrow.setSelected(folderList.getVisibility() == View.VISIBLE);
    }

    /**
     * Slides the folder list out.
     */
    public final void hideFolderList() {
        // Visibility is set to GONE before the slide-out starts, so the arrow check below reads
        // false and deselects the arrow.
        folderList.setVisibility(View.GONE);
        Animation animation = new TranslateAnimation(0, 0, 0, -photoGrid.getHeight());
        animation.setDuration(300);
        folderList.startAnimation(animation);
        folderArrow.setSelected(folderList.getVisibility() == View.VISIBLE);
    }

    @Override
    public void onFolderSelected(String folder) {
        // Choosing a folder hides the list at once, without the slide-out animation used by
        // hideFolderList.
        if (folderList != null && folderList.getVisibility() == View.VISIBLE) {
            folderList.setVisibility(View.GONE);
        }
        // A null folder asks the loader for its default folder; the loaded items come back through
        // FolderItemsCallback.
        folderLoader.load(folder, new FolderItemsCallback(this), this);
    }

    /**
     * Sets up the horizontal list of selected images and attaches the item touch helper to it.
     */
    public final void initSelectedList() {
        selectedAdapter = new SelectedAdapter();
        selectedAdapter.setSelectedListener(this);
        // One span in horizontal orientation gives a single scrolling row, with 3 dp spacing.
        selectedList.setLayoutManager(new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false));
        selectedList.addItemDecoration(new GridSpacingDecoration(ScreenMetrics.dpToPx(this, 3.0F)));
        selectedList.setAdapter(selectedAdapter);
        // Touch gestures on the strip are handled by ItemTouchCallback, which receives this
        // activity.
        itemTouchHelper = new ItemTouchHelper(new ItemTouchCallback(this));
        itemTouchHelper.attachToRecyclerView(selectedList);
    }

    @Override
    public void onImageSelected(GalleryImageItem item) {
        if (item != null) {
            // The grid cell is refreshed only when the item has a grid position and its bucket name
            // equals that of the grid entry at that position.
            if (item.adapterIndex != -1 && photoAdapter.getItem(item.adapterIndex) != null && TextUtils.equals(photoAdapter.getItem(item.adapterIndex).getBucketName(), item.getBucketName())) {
                photoAdapter.refreshItem(item.adapterIndex);
            }

            // The count is updated for every non-null item, even when no grid cell was refreshed.
            selectedCount.setText(selectedAdapter.getCount() + "");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code is passed over, and pendingItem is then left untouched.
        if (requestCode == REQUEST_CAPTURE) {
            if (resultCode == RESULT_OK) {
                Uri uri = Uri.fromFile(captureFile);
                if (uri != null) {
                    // The resolved path is parsed back into a Uri and resolved again. That second
                    // result becomes localPath, so getUri then returns a file Uri.
                    String path = MediaPathUtil.getPathFromUri(this, uri);
                    if (!TextUtils.isEmpty(path)) {
                        String localPath = MediaPathUtil.getPathFromUri(this, Uri.parse(path));

                        if (pendingItem != null) {
                            pendingItem.localPath = localPath;
                            // In mode 1 the captured image becomes the replacement and the
                            // activity finishes; return skips clearing pendingItem. Other modes
                            // add it to the strip.
                            if (applyReplacement(pendingItem)) {
                                finish();
                                return;
                            } else {
                                addItem(pendingItem);
                            }
                        }
                    }
                }
            }
            // Reached for cancelled captures and unresolved paths too, so a stale item is never
            // reused on the next capture.
            pendingItem = null;
        }
    }

    public final void createCaptureFile(String fileName) {
        StringBuilder sb = new StringBuilder();
        // Builds <external storage>/<package name>/camera/ as the capture folder.
        sb.append(Environment.getExternalStorageDirectory()).append("/").append(getPackageName()).append("/camera/");

        File file = new File(sb.toString());
        // The folder tree is created on first use; the file itself is left for the camera to
        // write.
        if (!file.exists()) {
            file.mkdirs();
        }
        captureFile = new File(file, fileName);
    }

    /**
     * Adds the item to the selected list, refreshes its cell in the photo grid,
     * scrolls the selected list to its end and updates the selected count.
     * @param item the picked image
     */
    public final void addItem(GalleryImageItem item) {
        selectedAdapter.addItem(item);

        // -1 means the item has no cell in the current grid, so no cell is redrawn.
        int index = item.adapterIndex;
        if (index != -1) {
            photoAdapter.refreshItem(index);
        }

        // Scrolls to the last position so the item just appended is in view.
        selectedList.scrollToPosition(selectedAdapter.getCount() - 1);
        selectedCount.setText(selectedAdapter.getCount() + "");
    }

    public final boolean applyReplacement(GalleryImageItem item) {
        // Only mode 1 replaces; replace_index is passed to GalleryManager as given, which is -1
        // when the extra is missing.
        if (slideFrom == 1) {
            int replaceIndex = -1;
            if (getIntent() != null) {
                replaceIndex = getIntent().getIntExtra("replace_index", -1);
            }
            GalleryManager.getInstance().replace(replaceIndex, item);
            Intent intent = new Intent();
            // Gives a file Uri when localPath is set, otherwise the media store Uri.
            intent.putExtra("replace", item.getUri());

            setResult(Activity.RESULT_OK, intent);
            // True tells callers to finish instead of adding the item to the strip.
            return true;
        }
        return false;
    }

    @Override
    public void onImageClicked(GalleryImageItem item) {
        if (item != null) {
            // replace mode ignores maxCount limit
            if (slideFrom != 1 && selectedAdapter.getCount() >= maxCount) {
                Toast.makeText(this, "Select up to " + maxCount + " images", Toast.LENGTH_SHORT).show();
                return;
            }

            // A checked item opens the camera instead of being picked; a copy is kept so that
            // setting localPath later does not change the grid's own item.
            if (item.isChecked()) {
                pendingItem = item.copy();
                Intent intent = new Intent();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);  //"android.media.action.IMAGE_CAPTURE"
                // The file name is the current time in milliseconds, with no extension.
                createCaptureFile(String.valueOf(System.currentTimeMillis()));
                Uri uri;
                // From API 24 the camera gets a FileProvider content Uri whose authority is the
                // package name, so a provider must be declared with that authority or
                // getUriForFile throws; older versions pass a file Uri directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(
                            this,
                            getPackageName(),
                            captureFile);
                } else {
                    uri = Uri.fromFile(captureFile);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, REQUEST_CAPTURE);
            } else {
                // An unchecked item either becomes the replacement in mode 1 and the activity
                // finishes, or is appended to the strip.
                if (applyReplacement(item)) {
                    finish();
                } else {
                    addItem(item);
                }
            }
        }
    }
}
