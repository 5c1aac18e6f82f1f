/*
 * Playback screen for one template, built around a VideoImageShowView whose listener callbacks
 * update a progress label and end the loading state. onCreate stores the app name as the shared
 * media root, wires close, play and export clicks to listener classes, and posts
 * ValtaTroLoadRunnable to the player view so loading starts from the UI queue once the view is
 * attached. The static get and set helpers let those listener and runnable classes, which live in
 * another package, read and write this activity's fields. onResume refeeds media through
 * ValtaTroInputRunnable when needsInit was set, and onActivityResult swaps one picture path after
 * the picker returns.
 */
package com.rensavo.muisc.videoeditor.video.effect.valtatro.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.evvovio.BitmapCache;
import app.image.cache.StoragePaths;
import app.valtatro.listener.ShareRecyclerAdapter;
import app.valtatro.listener.ValtaTroExportClickListener;
import app.valtatro.listener.ValtaTroFinishClickListener;
import app.valtatro.listener.ValtaTroInputRunnable;
import app.valtatro.listener.ValtaTroLoadRunnable;
import app.valtatro.listener.ValtaTroProgressRunnable;
import app.valtatro.listener.ValtaTroStartClickListener;

import com.rensavo.muisc.videoeditor.video.effect.R;
import com.rensavo.muisc.videoeditor.video.effect.valtatro.bean.ValtaTroBean;

import app.slideshow.playback.SlideResourceManager;

import java.io.File;

import org.ixvoro.sys.activity.FragmentActivityTemplate;
import org.ixvoro.videoeditor.widget.VideoImageShowView;

public class ValtaTroActivity extends FragmentActivityTemplate implements VideoImageShowView.VideoViewListener {

    // 媒体资源管理器
    public SlideResourceManager mediaHelper;
    // 是否需要初始化
    public boolean needsInit = false;

    // UI相关变量
    public VideoImageShowView imageShowView;
    public boolean isLoading = false;

    /**
     * 当前预览路径
     */
    public String currentPath;
    /**
     * 视频配置
     */
    public ValtaTroBean slideBean;
    public TextView titleText;
    public TextView subtitleText;
    public ProgressBar progressBar;
    public ShareRecyclerAdapter picAdapter;

    /**
     * 当前选择index
     */
    public int selectedIndex =  -1;

    /**
     * Static bridges used by the listener and runnable classes to reach this activity's members.
     */
    public static void togglePlayback(ValtaTroActivity activity) {
        activity.togglePlaybackState();
    }

    public static String getCurrentPath(ValtaTroActivity activity) {
        return activity.currentPath;
    }

    public static ValtaTroBean getSlideBean(ValtaTroActivity activity) {
        return activity.slideBean;
    }

    public static SlideResourceManager getMediaHelper(ValtaTroActivity activity) {
        return activity.mediaHelper;
    }

    public static VideoImageShowView getImageShowView(ValtaTroActivity activity) {
        return activity.imageShowView;
    }

    public static TextView getTitleText(ValtaTroActivity activity) {
        return activity.titleText;
    }

    public static TextView getSubtitleText(ValtaTroActivity activity) {
        return activity.subtitleText;
    }

    public static ProgressBar getProgressBar(ValtaTroActivity activity) {
        return activity.progressBar;
    }

    /**
     * Returns an empty string when external storage is not mounted; see buildSaveDir.
     */
    public static String getSaveDir(ValtaTroActivity activity) {
        return activity.buildSaveDir();
    }

    /**
     * Setters return the value they store, so a caller can assign and use it in one expression.
     */
    public static String setCurrentPath(ValtaTroActivity activity, String path) {
        activity.currentPath = path;
        return path;
    }

    public static ValtaTroBean setSlideBean(ValtaTroActivity activity, ValtaTroBean bean) {
        activity.slideBean = bean;
        return bean;
    }

    public static SlideResourceManager setMediaHelper(ValtaTroActivity activity, SlideResourceManager helper) {
        activity.mediaHelper = helper;
        return helper;
    }

    public static boolean setNeedsInit(ValtaTroActivity activity, boolean needsInit) {
        activity.needsInit = needsInit;
        return needsInit;
    }

    @Override
    public void onBackPressed() {
        // Closes without calling super.
        finish();
    }


    /**
     * 创建Activity时的初始化
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化文件路径资源
        StoragePaths.mediaRoot = getString(R.string.app_name);
        setDisplayMode(1);
        setContentView(R.layout.activity_valtatro);

        findViewById(R.id.btn_close).setOnClickListener(new ValtaTroFinishClickListener(this));
        titleText = findViewById(R.id.tv_mv_item_title);
        subtitleText = findViewById(R.id.tv_mv_item_content);
        progressBar = findViewById(R.id.progress_bar);
        imageShowView = findViewById(R.id.videoViewer);
        imageShowView.setOnVideoViewListener(this);
        imageShowView.setOnClickListener(new ValtaTroStartClickListener(this));
        // Posting defers the load until the view is attached and the UI queue reaches it, rather
        // than running it inside onCreate.
        imageShowView.post(new ValtaTroLoadRunnable(this));
        findViewById(R.id.btnMore).setOnClickListener(new ValtaTroExportClickListener(this));
    }

    /**
     * With storage mounted, root /storage/emulated/0 and mediaRoot "X", this returns
     * /storage/emulated/0/X and creates that folder if missing; the result of mkdirs is not
     * checked.
     */
    public final String buildSaveDir() {

        String saveDir = "";
        //存储卡是否存在
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            //获取SD卡的map路径
            File sdDir = Environment.getExternalStorageDirectory();//获取跟目录
            saveDir = sdDir.getAbsolutePath() + "/" + StoragePaths.mediaRoot;

            File savedir = new File(saveDir);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        }
        return saveDir;
    }

    /**
     * 切换播放状态
     */
    public final void togglePlaybackState() {
        // Pauses while playing. Otherwise it plays on from where it stopped.
        if (imageShowView.isPlaying()) {
            imageShowView.pause();
        } else if (imageShowView.playControl != null) {
            // When playControl is null and nothing is playing, the call does nothing.
            imageShowView.playControl.startPlay();
        }
    }

    @Override
    public void onVideoSizeChanged(int videoWidth, int videoHeight) {

    }

    @Override
    public void onRotationChanged(int videoRotation) {

    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {
        // The loading overlay shown while the template was prepared ends once the player reports.
        hideLoading();
    }

    @Override
    public void onAudioRefreshView(int viewWidth, int viewHeight, int videoWidth, int videoHeight, String audioPath, float startTime, float duration) {

    }

    @Override
    public void onProgressChanged(final int progress) {
        // Progress can be reported before the views are bound, and then it is dropped.
        if (titleText == null) {
            return;
        }

        // Posting through the label runs the update on the UI thread whichever thread reports
        // progress.
        titleText.post(new ValtaTroProgressRunnable(this, progress));
    }

    @Override
    public void onDestroy() {

        if (imageShowView != null) {
            // The player is released, and the shared BitmapCache cleared, only when the view was
            // created; super runs last.
            imageShowView.releasePlayer();
            BitmapCache.getInstance().clearCache();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (imageShowView != null) {
            // Only pauses; onResume does not restart playback unless needsInit triggers a reload.
            imageShowView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsInit) {
            // Cleared first so later resumes do not reload again.
            needsInit = false;
            // 重新加载数据
            if (mediaHelper == null) {
                mediaHelper = new SlideResourceManager();
            }
            // With no resources loaded nothing is refed; otherwise the image loader is reset and
            // the input runnable runs 50ms later on the view's queue.
            if (mediaHelper.getResCount() > 0) {
                mediaHelper.resetImageLoader();
                if (imageShowView != null) {
                    imageShowView.postDelayed(new ValtaTroInputRunnable(this), 50L);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 图片选择器返回
        if(requestCode == 291 && resultCode == Activity.RESULT_OK){
            // Request 291 with RESULT_OK takes the first picked item; for example with
            // selectedIndex 2 and five paths, path 2 is replaced and only row 2 is redrawn. If any
            // guard fails, selectedIndex is left as it was.
            if(StoragePaths.mediaItems != null && StoragePaths.mediaItems.size() > 0
                    && selectedIndex >= 0 && slideBean!=null
                    && slideBean.picPath!=null && selectedIndex < slideBean.picPath.size()){
                slideBean.picPath.set(selectedIndex, StoragePaths.mediaItems.get(0).getFilePath());
                if (picAdapter != null) {
                    picAdapter.notifyItemChanged(selectedIndex);
                }
                // Reset so a later picker result cannot overwrite the same slot.
                selectedIndex = -1;
            }
        }else if (requestCode == 295 && resultCode == 2008) {
            // Request 295 returning result code 2008 closes this screen as well.
            finish();
        }
    }
}
