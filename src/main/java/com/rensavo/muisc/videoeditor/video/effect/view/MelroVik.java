package com.rensavo.muisc.videoeditor.video.effect.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.rensavo.muisc.videoeditor.video.effect.filter.effect.SpecialEffectRes;
import com.rensavo.muisc.videoeditor.video.effect.valtatro.utils.VideoImageRes;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.gpu.filter.group.FilterGroup;
import app.image.cache.ImageLoader;
import app.image.cache.SlideImageLoader;
import app.melrovik.task.ApplyImageTask;
import app.melrovik.task.ApplyTransTask;
import app.melrovik.task.AudioPlayTask;
import app.melrovik.task.PlayStartTask;
import app.melrovik.task.PlayTransTask;
import app.melrovik.task.ProcessCallback;
import app.theme.config.ThemeConfig;
import app.theme.config.ThemeRes;
import media.slide.video.editor.core.engine.effect.group.SpecialEffectGroup;

import org.ixvoro.slideshow.save.VideoImage;
import org.ixvoro.slideshow.save.VideoParam;
import org.ixvoro.sys.filter.gpu.father.GPUImageFilter;
import org.ixvoro.videoeditor.trans.TransRes;

/**
 * The image slideshow engine ("PlayFlow"). Each source shows for its extra and show durations,
 * then its transition duration blends it into the next source; the last source has no transition. A frame is drawn
 * on a Canvas (background, picture, transition blend, theme fade in/out, stickers) and handed to
 * the Callback, which puts it on the GL surface or the encoder. drawAllFrames runs every frame
 * of the video at VideoParam.FPS for an export; play runs them in real time for a preview.
 */
public class MelroVik {

    /**
     * Receives frames, filters and state. One interface serves the export (DealVideo) and the
     * preview and loading tasks.
     */
    public interface Callback {
        void showProcessDialog();

        void hideProcessDialog();

        void setGpuBitmapWithoutRender(Bitmap bitmap);

        void setFilterWithoutRecycle(GPUImageFilter filter);

        void requestRender();

        void onTimeUpdate(int progress);

        void onPlayFinish();

        void onCurPlayUpdate(int curPlayIndex);

        void onAudioRefreshView(int audioID, int audioStartMs, int audioEndMs, int playTotalMs, String audioTitle, float left_volume, float right_volume);

        void showSticker(float curPlayTime);

        void curProcessedFrameIndex(int curProcessedFrameIndex);
    }

    /**
     * How far a started playback runs: one frame, to the end of the current transition, or on
     * through the list.
     */
    public enum LoadPlayMode {
        PLAY_TRANS, PLAY_CONTINUOUSLY, PLAY_ONE_FRAME
    }

    /**
     * Longest wait for one picture load before the frame is drawn without it.
     */
    public static final int LOAD_WAIT_MS = 10000;

    public Context context;
    public FilterGroup filterGroup;
    public Handler uiHandler = new Handler(Looper.getMainLooper());
    public ImageLoader imageLoader;
    public Callback listener;
    public final Object lock = new Object();
    /**
     * Cache keys of pictures whose load reported no bitmap; they are drawn as missing without
     * asking again.
     */
    public final Set<String> failedPictures = Collections.synchronizedSet(new HashSet<String>());
    public ThemeConfig themeConfig = null;

    public List<VideoImageRes> imageList = new ArrayList<VideoImageRes>();
    public SpecialEffectGroup specialEffects = null;
    public ArrayList<VideoImage> images = null;
    public GPUImageFilter curFilter = null;

    public boolean autoPlay = false;
    public boolean fullSize = false;
    public volatile boolean released = false;
    public volatile boolean started = false;
    public volatile boolean playing = false;
    public volatile int playGeneration = 0;
    public LoadPlayMode loadPlayMode = LoadPlayMode.PLAY_CONTINUOUSLY;
    public int curTimeMs = 0;
    public int curIndex = 0;

    public MediaPlayer mediaPlayer = null;
    public float volume = 1.0f;

    public Bitmap frameBitmap = null;
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    public MelroVik(Context context, FilterGroup filterGroup) {
        this.context = context;
        this.filterGroup = filterGroup;
        this.curFilter = filterGroup;
        initImageLoader(this);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setSources(List<VideoImageRes> sources) {
        this.imageList = sources == null ? new ArrayList<VideoImageRes>() : sources;
        this.curIndex = 0;
        this.curTimeMs = 0;
    }

    public void setCallback(Callback callback) {
        this.listener = callback;
    }

    public void setSpecialEffects(SpecialEffectGroup group) {
        this.specialEffects = group;
    }

    /**
     * Stickers drawn over the frames between their start and end times.
     */
    public void setImages(ArrayList<VideoImage> images) {
        this.images = images;
    }

    // ---------------------------------------------------------------- timeline

    /**
     * Extra + show + transition duration of every source, without the last source's transition:
     * two sources of 500 + 2000 + 500 ms give 5500 ms.
     */
    public int getTotalMs() {
        int total = 0;
        for (VideoImageRes res : imageList) {
            total += res.getExtraDuration() + res.getShowDuration() + res.getTransDuration();
        }
        if (imageList.size() > 0) {
            total -= imageList.get(imageList.size() - 1).getTransDuration();
        }
        return total;
    }

    public int getStartMs(int index) {
        int start = 0;
        for (int i = 0; i < index && i < imageList.size(); i++) {
            VideoImageRes res = imageList.get(i);
            start += res.getExtraDuration() + res.getShowDuration() + res.getTransDuration();
        }
        return start;
    }

    /**
     * The source shown at timeMs; times past the end give the last one.
     */
    public int getIndexAt(int timeMs) {
        int start = 0;
        for (int i = 0; i < imageList.size(); i++) {
            VideoImageRes res = imageList.get(i);
            start += res.getExtraDuration() + res.getShowDuration() + res.getTransDuration();
            if (timeMs < start) {
                return i;
            }
        }
        return imageList.size() - 1;
    }

    /**
     * The transition from the source at index into the next one: the source's own, else the
     * theme's transitions in turn, else none.
     */
    public TransRes getTransition(int index) {
        VideoImageRes res = imageList.get(index);
        TransRes trans = res.getTransRes();
        if (trans == null && themeConfig instanceof ThemeRes) {
            List<TransRes> themeTrans = ((ThemeRes) themeConfig).transResList;
            if (themeTrans != null && themeTrans.size() > 0) {
                trans = themeTrans.get(index % themeTrans.size());
            }
        }
        return trans;
    }

    // ---------------------------------------------------------------- export

    /**
     * Draws every frame of the video in order into the Callback, reporting each one through
     * curProcessedFrameIndex, and returns how many were drawn. Blocks until done or released.
     * Without autoPlay it stops after the first source.
     */
    public int drawAllFrames() {
        fullSize = true;
        int totalMs = getTotalMs();
        int totalFrames = totalMs * VideoParam.FPS / 1000;
        int count = 0;
        for (int frame = 0; frame < totalFrames && !released; frame++) {
            int timeMs = (int) (frame * 1000L / VideoParam.FPS);
            int index = getIndexAt(timeMs);
            if (!autoPlay && index > 0) {
                break;
            }
            drawFrame(timeMs, true);
            count++;
            if (listener != null) {
                listener.curProcessedFrameIndex(count);
            }
        }
        return count;
    }

    // ---------------------------------------------------------------- frames

    /**
     * Draws the frame at timeMs and hands it to the Callback. With waitLoads the calling thread
     * waits for missing pictures (never on the UI thread); without, missing pictures are asked
     * for and the frame is drawn with what is cached.
     */
    public void drawFrame(int timeMs, boolean waitLoads) {
        if (imageList.size() == 0 || released) {
            return;
        }
        int width = VideoParam.VIDEO_WIDTH;
        int height = VideoParam.VIDEO_HEIGHT;
        if (frameBitmap == null || frameBitmap.isRecycled() || frameBitmap.getWidth() != width || frameBitmap.getHeight() != height) {
            frameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        int index = getIndexAt(timeMs);
        curIndex = index;
        curTimeMs = timeMs;
        VideoImageRes res = imageList.get(index);
        int bgColor = themeConfig != null ? themeConfig.backgroundColor : res.getBackgroundColor();

        Canvas canvas = new Canvas(frameBitmap);
        canvas.drawColor(bgColor);
        paint.setAlpha(255);
        drawPicture(canvas, getPicture(res, waitLoads), 255);

        // transition into the next source during this source's transition time
        int local = timeMs - getStartMs(index);
        int transStart = res.getExtraDuration() + res.getShowDuration();
        if (index + 1 < imageList.size() && res.getTransDuration() > 0 && local >= transStart) {
            float percent = (local - transStart) / (float) res.getTransDuration();
            drawPicture(canvas, getPicture(imageList.get(index + 1), waitLoads), (int) (255 * percent));
            TransRes trans = getTransition(index);
            Bitmap texture = getTransTexture(trans, waitLoads);
            if (texture != null) {
                // the transition picture rises to full strength at the middle and fades out again
                drawPicture(canvas, texture, (int) (255 * (1f - Math.abs(2f * percent - 1f))));
            }
        }

        // theme front effect fades in from the background, back effect fades out to it
        if (themeConfig != null) {
            int totalMs = getTotalMs();
            int cover = 0;
            if (themeConfig.hasFrontEffect && themeConfig.frontDuration > 0 && timeMs < themeConfig.frontDuration) {
                cover = (int) (255 * (1f - timeMs / (float) themeConfig.frontDuration));
            } else if (themeConfig.hasBackEffect && themeConfig.backDuration > 0 && timeMs > totalMs - themeConfig.backDuration) {
                cover = (int) (255 * ((timeMs - (totalMs - themeConfig.backDuration)) / (float) themeConfig.backDuration));
            }
            if (cover > 0) {
                canvas.drawColor(Color.argb(cover, Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor)));
            }
        }

        drawStickers(canvas, timeMs);
        applySpecialEffect(timeMs);

        if (listener != null) {
            listener.setGpuBitmapWithoutRender(frameBitmap);
            listener.showSticker(timeMs);
            listener.requestRender();
            listener.onTimeUpdate(timeMs);
            listener.onCurPlayUpdate(index);
        }
    }

    /**
     * Draws bitmap centred and scaled to fit inside the canvas.
     */
    public void drawPicture(Canvas canvas, Bitmap bitmap, int alpha) {
        if (bitmap == null || bitmap.isRecycled() || alpha <= 0) {
            return;
        }
        float scale = Math.min(canvas.getWidth() / (float) bitmap.getWidth(), canvas.getHeight() / (float) bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        float left = (canvas.getWidth() - w) / 2f;
        float top = (canvas.getHeight() - h) / 2f;
        paint.setAlpha(Math.min(alpha, 255));
        canvas.drawBitmap(bitmap, null, new RectF(left, top, left + w, top + h), paint);
        paint.setAlpha(255);
    }

    public void drawStickers(Canvas canvas, int timeMs) {
        if (images == null) {
            return;
        }
        for (VideoImage sticker : images) {
            if (sticker == null || timeMs < sticker.i_startMSec || timeMs > sticker.i_endMSec) {
                continue;
            }
            if (sticker.stickerBmp == null && sticker.imageFileName != null && new File(sticker.imageFileName).exists()) {
                sticker.stickerBmp = BitmapFactory.decodeFile(sticker.imageFileName);
            }
            if (sticker.stickerBmp == null || sticker.stickerBmp.isRecycled()) {
                continue;
            }
            paint.setAlpha((int) (255 * sticker.i_alpha));
            canvas.drawBitmap(sticker.stickerBmp, null, new Rect(sticker.i_overlayX, sticker.i_overlayY,
                    sticker.i_overlayX + sticker.i_width, sticker.i_overlayY + sticker.i_height), paint);
            paint.setAlpha(255);
        }
    }

    /**
     * Sets the filter of the special effect that covers this point of the video, or the base
     * filter group again once no effect does; only changes are sent.
     */
    public void applySpecialEffect(int timeMs) {
        if (specialEffects == null || listener == null) {
            return;
        }
        int totalMs = getTotalMs();
        SpecialEffectRes effect = specialEffects.getEffectAt(totalMs > 0 ? timeMs / (float) totalMs : 0f);
        GPUImageFilter filter = effect != null && effect.getFilter() != null ? effect.getFilter() : filterGroup;
        if (filter != curFilter) {
            curFilter = filter;
            listener.setFilterWithoutRecycle(filter);
        }
    }

    /**
     * The finished (framed and filtered) picture of res from the loader's memory cache; on a miss
     * the load is started on the UI thread, and with wait this thread sleeps on lock until the
     * load reports back.
     */
    public Bitmap getPicture(VideoImageRes res, boolean wait) {
        Bitmap bitmap = cachedPicture(res);
        if (bitmap != null || imageLoader == null || imageLoader.isReleased() || failedPictures.contains(res.getCacheKey())) {
            return bitmap;
        }
        uiHandler.post(new ApplyImageTask(this, res));
        if (!wait) {
            return null;
        }
        long end = System.currentTimeMillis() + LOAD_WAIT_MS;
        while (bitmap == null && !released && !failedPictures.contains(res.getCacheKey()) && System.currentTimeMillis() < end) {
            synchronized (lock) {
                try {
                    lock.wait(100);
                } catch (InterruptedException e) {
                    return null;
                }
            }
            bitmap = cachedPicture(res);
        }
        return bitmap;
    }

    public Bitmap cachedPicture(VideoImageRes res) {
        if (imageLoader == null || imageLoader.isReleased()) {
            return null;
        }
        return imageLoader.getCachedBitmap(res.getCacheKey());
    }

    /**
     * The picture of an image transition (single image or several in one), loaded by path like a
     * source picture; null for transitions without a picture.
     */
    public Bitmap getTransTexture(TransRes trans, boolean wait) {
        if (trans == null || imageLoader == null || imageLoader.isReleased()
                || (trans.getType() != TransRes.ResType.SINGLE_IMAGE && trans.getType() != TransRes.ResType.MUTIPLE_IMAGES_IN_ONE)) {
            return null;
        }
        String path = trans.getFullPath();
        if (path == null) {
            return null;
        }
        Bitmap bitmap = imageLoader.getCachedBitmap(path);
        if (bitmap != null) {
            return bitmap;
        }
        boolean fromAssets = trans.getSaveType() == TransRes.ResSaveType.ASSETS;
        uiHandler.post(new ApplyTransTask(this, path, fromAssets));
        if (!wait) {
            return null;
        }
        long end = System.currentTimeMillis() + LOAD_WAIT_MS;
        while (bitmap == null && !released && System.currentTimeMillis() < end) {
            synchronized (lock) {
                try {
                    lock.wait(100);
                } catch (InterruptedException e) {
                    return null;
                }
            }
            bitmap = imageLoader.getCachedBitmap(path);
        }
        return bitmap;
    }

    // ---------------------------------------------------------------- preview

    /**
     * start plays from the current time, otherwise playback stops; withMusic starts or stops the
     * theme's background music along with it.
     */
    public void play(boolean start, boolean withMusic) {
        if (start) {
            if (withMusic) {
                new Thread(new AudioPlayTask(this, getMusicPath(), curTimeMs)).start();
            }
            uiHandler.post(new PlayStartTask(this));
        } else {
            started = false;
            playGeneration++;
            if (withMusic) {
                new Thread(new AudioPlayTask(this, null, 0)).start();
            }
        }
    }

    /**
     * The theme's music file below its root folder, or null.
     */
    public String getMusicPath() {
        if (themeConfig == null || themeConfig.musicFileName == null) {
            return null;
        }
        return themeConfig.rootPath == null ? themeConfig.musicFileName : themeConfig.rootPath + File.separator + themeConfig.musicFileName;
    }

    /**
     * Jumps to positionMs and plays from there in the current load-play mode.
     */
    public void seekTo(int positionMs) {
        int totalMs = getTotalMs();
        curTimeMs = positionMs < 0 ? 0 : Math.min(positionMs, totalMs);
        curIndex = imageList.size() == 0 ? 0 : getIndexAt(curTimeMs);
        loadAndPlay(10, loadPlayMode);
    }

    /**
     * Loads the current source and the next one, then lets ProcessCallback carry on by mode (10
     * plays, 12 stops, 1 refreshes).
     */
    public void loadAndPlay(int mode, LoadPlayMode playMode) {
        this.loadPlayMode = playMode;
        if (imageList.size() == 0) {
            return;
        }
        List<VideoImageRes> list = new ArrayList<VideoImageRes>();
        list.add(imageList.get(curIndex));
        if (curIndex + 1 < imageList.size()) {
            list.add(imageList.get(curIndex + 1));
        }
        SlideImageLoader.load(context, list, VideoParam.VIDEO_WIDTH, false, new ProcessCallback(this, mode), Boolean.TRUE);
    }

    /**
     * Body of the playback thread: draws frames in real time from the current time until the
     * mode's end, the end of the video, a stop or a newer playback.
     */
    public class PlaybackLoop implements Runnable {
        @Override
        public void run() {
            int generation = ++playGeneration;
            playing = true;
            try {
                int totalMs = getTotalMs();
                int frameMs = 1000 / VideoParam.FPS;
                int index = getIndexAt(curTimeMs);
                int transEnd = getStartMs(index) + imageList.get(index).getExtraDuration() + imageList.get(index).getShowDuration() + imageList.get(index).getTransDuration();
                int timeMs = curTimeMs;
                while (started && !released && generation == playGeneration && timeMs <= totalMs) {
                    long begin = System.currentTimeMillis();
                    drawFrame(timeMs, true);
                    if (loadPlayMode == LoadPlayMode.PLAY_ONE_FRAME
                            || (loadPlayMode == LoadPlayMode.PLAY_TRANS && timeMs >= transEnd)
                            || (!autoPlay && getIndexAt(timeMs) != index)) {
                        return;
                    }
                    timeMs += frameMs;
                    long left = frameMs - (System.currentTimeMillis() - begin);
                    if (left > 0) {
                        Thread.sleep(left);
                    }
                }
                if (timeMs > totalMs && listener != null) {
                    listener.onPlayFinish();
                }
            } catch (InterruptedException e) {
                // stopped
            } finally {
                if (generation == playGeneration) {
                    playing = false;
                }
            }
        }
    }

    public void release() {
        released = true;
        started = false;
        playGeneration++;
        synchronized (lock) {
            lock.notifyAll();
        }
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer = null;
        }
    }

    // ---------------------------------------------------------------- accessors used by the tasks

    public static Handler getUiHandler(MelroVik flow) {
        return flow.uiHandler;
    }

    public static Context getFlowContext(MelroVik flow) {
        return flow.context;
    }

    public static boolean isFullSize(MelroVik flow) {
        return flow.fullSize;
    }

    public static List<VideoImageRes> getImageList(MelroVik flow) {
        return flow.imageList;
    }

    public static VideoImageRes getCurrentItem(MelroVik flow) {
        if (flow.curIndex < 0 || flow.curIndex >= flow.imageList.size()) {
            return null;
        }
        return flow.imageList.get(flow.curIndex);
    }

    /**
     * The source that follows item, which its transition leads into; null for the last one or an
     * item not in the list.
     */
    public static VideoImageRes getNextImageRes(MelroVik flow, VideoImageRes item) {
        int index = flow.imageList.indexOf(item);
        if (index < 0 || index + 1 >= flow.imageList.size()) {
            return null;
        }
        return flow.imageList.get(index + 1);
    }

    public static MediaPlayer getMediaPlayer(MelroVik flow) {
        return flow.mediaPlayer;
    }

    public static void setMediaPlayer(MelroVik flow, MediaPlayer player) {
        flow.mediaPlayer = player;
    }

    public static float getVolume(MelroVik flow) {
        return flow.volume;
    }

    /**
     * Redraws the current frame with what is loaded; called on the UI thread after loads.
     */
    public static void refresh(MelroVik flow) {
        flow.drawFrame(flow.curTimeMs, false);
    }

    public static void setStarted(MelroVik flow, boolean started) {
        flow.started = started;
    }

    public static void setLoadPlayMode(MelroVik flow, LoadPlayMode mode) {
        flow.loadPlayMode = mode;
    }

    /**
     * Plays the transition of the current source.
     */
    public static void playTrans(MelroVik flow) {
        flow.uiHandler.post(new PlayTransTask(flow, 10));
    }

    public static boolean isPlaying(MelroVik flow) {
        return flow.playing;
    }

    public static void initImageLoader(MelroVik flow) {
        flow.imageLoader = ImageLoader.getInstance();
    }
}
