/*
 * A layout view that inflates a GPUVideoView and a cover ImageView, creates a PlayControl and
 * registers itself as that control's playback and render listener. PlayControl callbacks are
 * either applied to the video view (filters, bitmaps, rotation, flips, render and clear requests)
 * or passed on to a VideoViewListener (play state, progress, rotation, size, audio). applyFitState
 * derives the output size and the on-screen size from the fit state, the input video and
 * containerWidth, then pushes both to PlayControl. releasePlayer tears down the video view, and
 * the next setInputOperator call inflates a fresh one and restores the template bean. Most methods
 * check for a null playControl or videoView so that they do nothing in between.
 */
package org.ixvoro.videoeditor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.slideshow.playback.SlideResourceManager;
import app.video.editor.widget.CleanupRunnable;
import app.video.editor.widget.CoverImageRunnable;
import app.video.editor.widget.VisibilityRunnable;

import com.rensavo.muisc.videoeditor.video.effect.gpu.video.GPUVideoView;
import com.rensavo.muisc.videoeditor.video.effect.valtatro.bean.ValtaTroBean;

import app.image.cache.VideoMetadata;
import media.video.edit.effect.core.engine.special.show.SpecialEffectShowManager;

import org.ixvoro.slideshow.save.VideoConvertParam;
import org.ixvoro.sys.filter.gpu.core.GPUImage;
import org.ixvoro.sys.filter.gpu.father.GPUImageFilter;
import org.ixvoro.sys.filter.gpu.util.Rotation;
import org.ixvoro.videoeditor.R;
import org.ixvoro.videoeditor.control.PlayControl;
import org.ixvoro.videoeditor.resouce.InputRes;

public class VideoImageShowView extends RelativeLayout implements PlayControl.PlaybackListener, PlayControl.RenderListener {
    public GPUVideoView videoView;
    public ImageView coverView;
    public Handler handler = new Handler();
    public PlayControl playControl = null;
    public VideoViewListener listener;
    public Context context;

    /**
     * Written by applyFitState and read by getOutputParam. The value stays 720x720 until a fit
     * state picks another size.
     */
    public int outputWidth = 720;
    public int outputHeight = 720;
    public boolean progressPaused = false;   //进度回调是否暂停

    /**
     * applyFitState handles 1 to 5. State 1 falls back to 3 when its size cannot come from a
     * single video input, so the stored value can differ from the one requested.
     */
    public int fitState = 3;
    public float[] cropRect = new float[]{0, 0, 1, 1};
    public int blurSize = 16;
    public int bgColor = Color.BLACK;
    public boolean blurEnabled = true;
    /**
     * Stays 0 until setContainerWidth is called, which makes the computed display size
     * 0x0.
     */
    public int containerWidth;

    public VideoImageShowView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public VideoImageShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public VideoImageShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public static ImageView getCoverView(VideoImageShowView view) {
        return view.coverView;
    }

    public static Context getViewContext(VideoImageShowView view) {
        return view.context;
    }

    public static GPUVideoView getVideoView(VideoImageShowView view) {
        return view.videoView;
    }

    public interface VideoViewListener {
        void onPlayStateChanged(boolean play);

        void onProgressChanged(int progressTime);

        void onRotationChanged(int rotation);

        void onVideoSizeChanged(int videoWidth, int videoHeight);

        void onAudioRefreshView(int position, int duration, int progress, int max, String path, float leftVolume, float rightVolume);
    }

    /**
     * The layout is inflated into this view before the findViewById lookups, because those ids
     * exist only in the inflated children. Each call creates a new PlayControl, replacing any
     * earlier one.
     */
    public final void initView() {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.video_image_show_layout, this, true);

        videoView = findViewById(R.id.slide_video_view);
        videoView.setCleanBeforeDraw(false);
        playControl = new PlayControl(getContext());
        playControl.setPlaybackListener(this);
        playControl.setRenderListener(this);
        playControl.prepare();

        coverView = findViewById(R.id.test);
    }

    public void setOnVideoViewListener(VideoViewListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing unless both the control and the bean exist. The slide is refreshed afterwards
     * so the new bean is drawn.
     */
    public void setValtaTro(ValtaTroBean valtaTroBean) {
        if (playControl != null && valtaTroBean != null) {
            playControl.setValtaTro(valtaTroBean);
            if (videoView != null) {
                videoView.refreshSlide();
            }
        }
    }

    public void setInputOperator(SlideResourceManager inputOperator) {
        // After releasePlayer (the export) the view builds a new player for the same template.
        if (videoView == null) {
            // The bean is read from the old PlayControl before initView replaces it.
            // removeAllViews drops the previous inflated children so their ids are not inflated
            // twice.
            ValtaTroBean valtaTroBean = playControl != null ? playControl.valtaTroBean : null;
            removeAllViews();
            initView();
            setValtaTro(valtaTroBean);
        }
        if (playControl != null) {
            playControl.setInputOperator(inputOperator);
        }
    }

    public void setSpecialEffectShowManager(SpecialEffectShowManager specialEffectShowManager) {
        if (playControl != null) {
            playControl.setSpecialEffectShowManager(specialEffectShowManager);
        }
    }

    public void setAudioVolume(float volume) {
        if (playControl != null) {
            playControl.setAudioVolume(volume);
        }
    }

    /**
     * Falls back to full volume 1f when there is no PlayControl. getVideoVolume does the same.
     */
    public float getAudioVolume() {
        if (playControl != null) {
            return playControl.getAudioVolume();
        }
        return 1f;
    }

    public float getVideoVolume() {
        if (playControl != null) {
            return playControl.getVideoVolume();
        }
        return 1f;
    }

    public void setCycleAudio(boolean cycleAudio) {
        if (playControl != null) {
            playControl.setCycleAudio(cycleAudio);
        }
    }

    /**
     * Always describes the whole timeline uncut: start 0, end equal to the total duration, and the
     * output size last computed by applyFitState. PlayControl may then fill in further fields.
     */
    public VideoConvertParam getOutputParam() {
        VideoConvertParam outputParams = new VideoConvertParam();
        outputParams.startMiSec = 0;
        outputParams.endMiSec = getTotalTimeMs();
        outputParams.durationMSecs = outputParams.endMiSec;
        outputParams.cuted = false;
        outputParams.outputWidth = outputWidth;
        outputParams.outputHeight = outputHeight;
        if (playControl != null) {
            playControl.fillOutputParam(outputParams);
        }
        return outputParams;
    }

    /**
     * Re-runs the full fit-state layout with the current state so that PlayControl picks up the
     * new blur values. setBlurSize always turns blur on.
     */
    public void applyBlur(int blurSize, boolean blurEnabled) {
        this.blurSize = blurSize;
        this.blurEnabled = blurEnabled;
        applyFitState(fitState);
    }

    public void setBlurSize(int size) {
        applyBlur(size, true);
    }

    public int getFitState() {
        return fitState;
    }

    public void setFitState(int fitState) {
        // Skips the work when the state is unchanged or the video view is released. Because state
        // 1 may be stored as 3, asking for 1 again still re-runs the layout.
        if (videoView != null && this.fitState != fitState) {
            applyFitState(fitState);
        }
    }

    public void updateBgColor(int bgColor, boolean blurEnabled) {
        // The colour goes to the video view and to PlayControl only when the colour or the blur
        // flag differs. The new blur flag is stored but reaches PlayControl only on the next
        // applyFitState. setBgColor always passes false, so it switches blur off.
        if (bgColor != this.bgColor || blurEnabled != this.blurEnabled) {
            this.bgColor = bgColor;
            this.blurEnabled = blurEnabled;
            if (videoView != null) {
                videoView.setBackgroundColor(bgColor);
            }
            if (playControl != null) {
                playControl.setBgColor(this.bgColor, true);
            }
        }
    }

    public void setBgColor(int color) {
        updateBgColor(color, false);
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getBlurSize() {
        return blurSize;
    }

    public void setContainerWidth(int width) {
        containerWidth = width;
        applyFitState(fitState);
    }

    /**
     * Synchronized so concurrent layout passes do not interleave. The target state is stored
     * before the playControl check, so a later pass still uses it. Playback is paused before the
     * sizes change, and the final refresh redraws with them.
     */
    public final synchronized void applyFitState(int targetFitState) {
        int oldFitState = fitState;
        fitState = targetFitState;
        if (playControl == null) {
            return;
        }
        playControl.pause();

        playControl.setBackgroundColor(bgColor);

        int realOutputWidth = 720;
        int realOutputHeight = 720;

        // state 1 takes the output size from the single input video
        if (fitState == 1) {
            videoView.setScaleTypeWithoutRender(GPUImage.ScaleType.CENTER_INSIDE);
            VideoMetadata metadata = playControl.getVideoMetadata();
            if (metadata != null) {
                SlideResourceManager inputOperator = playControl.getInputOperator();
                if (inputOperator != null && inputOperator.getResCount() == 1) {
                    InputRes res = inputOperator.getResByIndex(0);
                    if (res != null && res.kind == 0) {
                        int w = (int) metadata.getWidth();
                        int h = (int) metadata.getHeight();
                        // Quarter turns mod 2: 90 or 270 give 1 and swap width and height, 0 or
                        // 180 give 0. res.rotation is added to the metadata rotation first.
                        int rotation = ((int) metadata.getRotation() + res.rotation) / 90 % 2;
                        if (rotation > 0) {
                            w = (int) metadata.getHeight();
                            h = (int) metadata.getWidth();
                        }

                        // Sizes above 1280 on either side are scaled so the longer side becomes
                        // 1280 and the aspect ratio is kept. For example, 1920x1080 rotated by 90
                        // becomes 1080x1920, and since width < height the output is 720x1280.
                        // Unrotated 1920x1080 instead gives 1280x720.
                        int outputMaxWidth = 1280;
                        if (w <= outputMaxWidth && h <= outputMaxWidth) {
                            realOutputWidth = w;
                            realOutputHeight = h;
                        } else {
                            realOutputHeight = (int) (h * outputMaxWidth * 1f / w);
                            if (w < h) {
                                realOutputWidth = (int) (w * outputMaxWidth * 1f / h);
                                realOutputHeight = outputMaxWidth;
                            } else {
                                realOutputWidth = outputMaxWidth;
                            }
                        }
                    } else {
                        // Falls back to state 3, as at the two other fallbacks below. This happens
                        // when the input is not exactly one resource of kind 0, or when metadata
                        // is missing.
                        fitState = 3;
                    }
                } else {
                    fitState = 3;
                }
            } else {
                fitState = 3;
            }
        }

        // States 2 and 3 keep the 720x720 default output. State 1 keeps its computed size and the
        // CENTER_INSIDE set above. Any other value leaves 720x720 and the scale type as it was.
        if (fitState == 2) {
            videoView.setScaleTypeWithoutRender(GPUImage.ScaleType.CENTER_CROP);
        } else if (fitState == 3) {
            videoView.setScaleTypeWithoutRender(GPUImage.ScaleType.CENTER_INSIDE);
        } else if (fitState == 4) {
            realOutputWidth = 720;
            realOutputHeight = 720;
            videoView.setScaleTypeWithoutRender(GPUImage.ScaleType.CENTER_INSIDE);
        } else if (fitState == 5) {
            realOutputWidth = 1280;
            realOutputHeight = 720;
            videoView.setScaleTypeWithoutRender(GPUImage.ScaleType.CENTER_INSIDE);
        }

        outputWidth = realOutputWidth;
        outputHeight = realOutputHeight;

        // The longer side of the display box gets containerWidth. For example, a 1280x720 output
        // in a container 1080 wide shows at 1080x607. A 720x1280 output shows at 607x1080.
        float ratio = realOutputWidth * 1f / realOutputHeight;
        int[] size = new int[2];
        if (ratio <= 1) {
            size[1] = containerWidth;
            size[0] = (int) (size[1] * ratio);
        } else {
            size[0] = containerWidth;
            size[1] = (int) (size[0] / ratio);
        }

        // The cast requires the video view's parent in the layout to be a FrameLayout. The
        // listener hears only real size changes.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoView.getLayoutParams();
        int oldWd = layoutParams.width;
        int oldHt = layoutParams.height;
        if (oldWd != size[0] || oldHt != size[1]) {
            layoutParams.width = size[0];
            layoutParams.height = size[1];
            videoView.setLayoutParams(layoutParams);
            if (listener != null) {
                listener.onVideoSizeChanged(size[0], size[1]);
            }
        }

        playControl.setDisplaySize(size[0], size[1]);
        playControl.setOutputSize(realOutputWidth, realOutputHeight);
        playControl.setFitState(fitState);
        playControl.setBlur(blurSize, blurEnabled);
        if (videoView != null) {
            videoView.setAutoCleanBeforeDraw(true);
        }
        playControl.refresh();
    }

    /**
     * The view is detached from its parent before release and then nulled, so later calls through
     * the null checks become no-ops until setInputOperator builds a new player.
     */
    public void releasePlayer() {
        // playControl is kept rather than nulled, so setInputOperator can still read its bean when
        // it rebuilds.
        if (playControl != null) {
            playControl.release();
        }
        if (videoView != null) {
            ViewGroup parent = (ViewGroup) videoView.getParent();
            if (parent != null && parent.indexOfChild(videoView) >= 0) {
                parent.removeView(videoView);
            }
            videoView.release();
            videoView = null;
        }
    }

    @Override
    public void onDisplayModeChanged(int fitState) {
        if (videoView != null) {
            if (fitState < 3) {
                videoView.setScaleTypeWithoutRender(GPUImage.ScaleType.CENTER_CROP);
            } else {
                videoView.setScaleTypeWithoutRender(GPUImage.ScaleType.CENTER_INSIDE);
            }
        }
    }

    @Override
    public void onSurfaceTextureReady(boolean show) {
        if (show && videoView != null && playControl != null) {
            videoView.setUpSurfaceTexture(playControl);
        }
    }

    @Override
    public void onAutoCleanBeforeDraw() {
        if (videoView != null) {
            videoView.setAutoCleanBeforeDraw(true);
        }
    }

    @Override
    public void onPlayStateChanged(boolean play) {
        // The visibility change is posted to the handler, which is bound to the thread that built
        // this view. The listener is given the inverse of play.
        handler.post(new VisibilityRunnable(this, play));
        if (listener != null) {
            listener.onPlayStateChanged(!play);
        }
    }

    @Override
    public void onProgressUpdate(int currentProgress) {

    }

    @Override
    public void onPlayTimeChanged(int currentMiSecond) {
        // Progress reaches the listener only while progressPaused is false. stop() clears that
        // flag.
        if (listener != null && !progressPaused) {
            listener.onProgressChanged(currentMiSecond);
        }
    }

    @Override
    public void onBackgroundColorChanged(int color) {
        if (videoView != null) {
            videoView.setBackgroundColor(color);
        }
    }

    public boolean isPlaying() {
        if (playControl != null) {
            return playControl.isPlaying();
        }
        return false;
    }

    public int getStartTime() {
        return 0;
    }

    public int getEndTime() {
        return 0;
    }

    public int getTotalTimeMs() {
        if (playControl != null) {
            return playControl.getTotalTimeMs();
        }
        return 0;
    }

    public int getCurPlayMs() {
        if (playControl != null) {
            return playControl.getCurPlayMs();
        }
        return 0;
    }

    public int getCurPlayIndex() {
        if (playControl != null) {
            return playControl.getCurPlayIndex();
        }
        return 0;
    }

    public int getDuringTime() {
        return 0;
    }

    public int getVideoCutDuration() {
        return 0;
    }

    public void pause() {
        if (playControl != null) {
            playControl.pause();
        }
    }

    public void stop() {
        progressPaused = false;
        if (playControl != null) {
            playControl.stop();
        }
    }

    /**
     * Swaps in a plain GPUImageFilter and renders it before the control itself is reset.
     */
    public void reset() {
        if (videoView != null) {
            videoView.setFilter(new GPUImageFilter());
            videoView.requestRender();
        }
        if (playControl != null) {
            playControl.reset();
        }
    }

    @Override
    public void onFilterChanged(GPUImageFilter gpuImageFilter) {
        if (videoView != null) {
            videoView.setFilterNotRecycleNotRender(gpuImageFilter);
        }
    }

    @Override
    public void onRequestRender() {
        if (videoView != null) {
            videoView.requestRender();
        }
    }

    @Override
    public void onClear() {
        if (videoView != null) {
            // Cleanup is queued on the video view's event queue instead of running inline on the
            // calling thread.
            videoView.queueEvent(new CleanupRunnable(this));
        }
    }

    @Override
    public void onResetDraw() {
        if (videoView != null) {
            videoView.resetDraw();
        }
    }

    @Override
    public void onRotationChanged(final int rotation) {
        if (listener != null) {
            listener.onRotationChanged(rotation);
        }
    }

    @Override
    public void onSourceSizeChanged(int width, int height) {
        if (videoView != null) {
            videoView.setSourceSize(width, height);
        }
    }

    @Override
    public void onCoverImageChanged(String imgPath) {
        if (handler != null) {
            // Posted to the handler so the cover image update runs on the handler's thread.
            handler.post(new CoverImageRunnable(this, imgPath));
        }
    }

    @Override
    public void onAudioProgress(int position, int duration, int progress, int max, String path, float leftVolume, float rightVolume) {
        if (listener != null) {
            listener.onAudioRefreshView(position, duration, progress, max, path, leftVolume, rightVolume);
        }
    }

    @Override
    public void onBitmapChanged(Bitmap bitmap) {
        if (videoView != null) {
            if (bitmap != null && !bitmap.isRecycled()) {
                videoView.setRotate(Rotation.NORMAL);
                videoView.setFlipHorizontally(false);
                videoView.setFlipVertically(false);
            }
            videoView.setImageWithOutRender(bitmap);
        }
    }

    @Override
    public void onShowImage(boolean show) {
        if (videoView != null) {
            videoView.setShowImage(show);
        }
    }

    @Override
    public void onRotationChanged(int orientation, boolean flipHorizontal, boolean flipVertical) {
        if (videoView != null) {
            // Brings any angle into 0–359 first: -90 becomes 270 and 450 becomes 90. Angles that
            // are not a multiple of 90, such as 45, fall through to NORMAL.
            while (orientation < 0) {
                orientation += 360;
            }
            orientation %= 360;
            if (orientation == 90) {
                videoView.setRotate(Rotation.ROTATION_90);
            } else if (orientation == 180) {
                videoView.setRotate(Rotation.ROTATION_180);
            } else if (orientation == 270) {
                videoView.setRotate(Rotation.ROTATION_270);
            } else {
                videoView.setRotate(Rotation.NORMAL);
            }
            videoView.setFlipHorizontally(flipHorizontal);
            videoView.setFlipVertically(flipVertical);
        }
    }

}
