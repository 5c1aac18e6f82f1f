/*
 * Shows one template that arrives as the "slide_preview" extra: when its folder on disk is
 * complete it loops the saved preview video and labels the button Create, otherwise it shows the
 * remote image and labels it Download. The button is wired to PreviewClickListener, and
 * startSlideOrDownload, reachable through createOrDownload, either opens SlideGalleryActivity for
 * a downloaded template or starts SlideDownloader for one not yet fetched. Files go to saveDir,
 * which both this screen and the library grid test. onDestroy checks the downloader for this
 * template's data path and calls removeDownloading if it is still listed.
 */
package com.rensavo.muisc.videoeditor.video.effect.valtatro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import app.image.cache.EventReporter;
import app.core.video.editor.effect.module.videoslide.download.SlideDownloader;
import app.valtatro.listener.LoopCompletionListener;
import app.valtatro.listener.NoOpClickListener;
import app.valtatro.listener.PreviewBackListener;
import app.valtatro.listener.PreviewClickListener;
import app.valtatro.listener.TemplateDownloadListener;
import app.valtatro.listener.ValtaTroPreviewErrorListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.rensavo.muisc.videoeditor.video.effect.R;
import com.rensavo.muisc.videoeditor.video.effect.valtatro.bean.NetJsonCache;
import com.rensavo.muisc.videoeditor.video.effect.valtatro.bean.ValtaTroNetBean;
import com.rensavo.muisc.videoeditor.video.effect.valtatro.gallery.SlideGalleryActivity;

import java.io.File;

public class ValtaTroPreview extends BaseActivity {
    public ProgressBar progressBar;
    /**
     * 滑动的按钮
     */
    public TextView actionButton;
    /**
     * 滑动的预览图片
     */
    public ImageView previewImage;
    public VideoView videoView;
    public ValtaTroNetBean slideBean;
    public String saveDir;

    /**
     * Static bridges used by the listener classes to reach this screen's members.
     */
    public static VideoView getVideoView(ValtaTroPreview preview) {
        return preview.videoView;
    }

    public static ValtaTroNetBean getSlideBean(ValtaTroPreview preview) {
        return preview.slideBean;
    }

    public static ImageView getPreviewImage(ValtaTroPreview preview) {
        return preview.previewImage;
    }

    public static void createOrDownload(ValtaTroPreview preview) {
        preview.startSlideOrDownload();
    }

    public static ProgressBar getProgressBar(ValtaTroPreview preview) {
        return preview.progressBar;
    }

    public static TextView getActionButton(ValtaTroPreview preview) {
        return preview.actionButton;
    }

    public static String getSaveDir(ValtaTroPreview preview) {
        return preview.saveDir;
    }

    @Override
    public void onBackPressed() {
        // Defers entirely to the platform's default back handling.
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same folder ValtaTroLib checks for downloaded templates.
        saveDir = NetJsonCache.JSON_FILE_PRE + getPackageName() + "/valtatro/";
        setContentView(R.layout.activity_valtatro_preview);

        progressBar = findViewById(R.id.slide_preview_progress);
        actionButton = findViewById(R.id.btnEdit);
        previewImage = findViewById(R.id.imgPreview);
        videoView = findViewById(R.id.videoPreview);
        videoView.setOnCompletionListener(new LoopCompletionListener(this));
        videoView.setOnErrorListener(new ValtaTroPreviewErrorListener(this));
        // 加载预览内容
        loadContent();
        actionButton.setOnClickListener(new PreviewClickListener(this));
        // 返回按钮
        findViewById(R.id.slide_preview_back).setOnClickListener(new PreviewBackListener(this));
        findViewById(R.id.layoutMain).setOnClickListener(new NoOpClickListener(this));
    }

    /**
     * 加载预览内容
     */
    public final void loadContent() {
        // Without the extra the method returns early, leaving the layout's default texts, and
        // startSlideOrDownload also does nothing.
        slideBean = (ValtaTroNetBean) getIntent().getSerializableExtra("slide_preview");
        if (slideBean == null) {
            return;
        }

        // The downloaded branch plays preview.mp4, while isDownloaded looks for config.json and
        // video.mp4.
        if (isDownloaded(slideBean)) {
            actionButton.setText("Create");
            previewImage.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoPath(saveDir + slideBean.getName() + File.separator + "preview.mp4");
            videoView.start();
        } else {
            actionButton.setText("Download");
            previewImage.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            // Unlike the grid, no error image is set, so a failed load leaves the placeholder.
            RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.slide_placeholder);
            Glide.with(this).load(slideBean.getImage()).apply(options).into(previewImage);
        }

        TextView name = findViewById(R.id.txtName);
        TextView des = findViewById(R.id.txtDes);

        name.setText(slideBean.getName());
        des.setText(slideBean.getDes());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts playback after a pause only when the video is not already running.
        if (videoView != null && !videoView.isPlaying()) {
            videoView.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (slideBean != null) {
            // Keyed on getDataPath, the same key startSlideOrDownload checks before it starts a
            // download.
            if (SlideDownloader.getInstance().isDownloading(slideBean.getDataPath())) {
                SlideDownloader.getInstance().removeDownloading(slideBean.getDataPath());
            }
        }
    }

    /**
     * 处理滑动或下载操作
     */
    public final void startSlideOrDownload() {
        if (slideBean == null) {
            return;
        }

        // For name "Summer" the gallery gets bean_path saveDir + "Summer", the template's photo
        // count as maxCount and the name; this screen then finishes.
        if (isDownloaded(slideBean)) {
            EventReporter.reportEvent(this, "MVVideo", slideBean.getName(), "play");
            Intent intent = new Intent(this, SlideGalleryActivity.class);
            intent.putExtra("bean_path", saveDir + slideBean.getName());
            intent.putExtra("maxCount", slideBean.getPhotoCount());
            intent.putExtra("bean_name", slideBean.getName());
            startActivity(intent);
            finish();
        } else if (!SlideDownloader.getInstance().isDownloading(slideBean.getDataPath())) {
            EventReporter.reportEvent(this, "MVVideo", slideBean.getName(), "download");
            File saveFile = new File(saveDir);
            // The parent folder is created first, since every target path below lies inside
            // saveDir.
            if (!saveFile.exists()) {
                saveFile.mkdirs();
            }
            // For name "Summer" the targets are Summer.tmb, Summer.zip and the folder Summer, all
            // under saveDir; the first argument is the inverse of isAssets.
            SlideDownloader.getInstance().download(
                    !slideBean.isAssets(), this, slideBean.getDataPath(),
                    saveDir + slideBean.getName() + ".tmb", saveDir + slideBean.getName() + ".zip",
                    saveDir + slideBean.getName(), new TemplateDownloadListener(this));
        }
    }

    /**
     * Same test as SlideAdapter.isDownloaded; the two must agree, or the grid's mark and this
     * screen's button label will differ.
     */
    public final boolean isDownloaded(ValtaTroNetBean slideBean) {
        if (slideBean == null) {
            return false;
        }

        File dir = new File(saveDir + slideBean.getName());
        File config = new File(saveDir + slideBean.getName() + File.separator + "config.json");
        File video = new File(saveDir + slideBean.getName() + File.separator + "video.mp4");

        return dir.exists() && dir.isDirectory() && config.exists() && video.exists();
    }
}
