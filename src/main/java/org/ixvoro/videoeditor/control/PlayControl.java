/*
 * Keeps the playback position and state that the main thread and the sub thread share.
 * curPlayIndex and curPlayMs mark where the timeline is, running and playMode decide whether steps
 * go on, and the static methods are the entry points that the playback task classes call back
 * into. The timeline time inside an input is startMsOf(index) plus an offset. For pictures that
 * offset is measured from stepStartTime on the uptime clock; for videos it is the MediaPlayer
 * position minus the cut start. prepare must run before startPlay or seekTo, because both post to
 * playHandler. startPlay and switchNextRes send 257, switchTransRes sends 258, and seekTo sends
 * 256 with a PlayModeMessage.
 */
package org.ixvoro.videoeditor.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import app.image.cache.VideoMetadata;
import app.slideshow.playback.AudioPlayTask;
import app.slideshow.playback.FrameStepTask;
import app.slideshow.playback.ImageStepTask;
import app.slideshow.playback.ImageTransitionTask;
import app.slideshow.playback.ListenerStopTask;
import app.slideshow.playback.MediaPreparedListener;
import app.slideshow.playback.NotifyListenerStartTask;
import app.slideshow.playback.NotifyPlayingRunnable;
import app.slideshow.playback.OneFrameSeekRunnable;
import app.slideshow.playback.PauseIfStoppedTask;
import app.slideshow.playback.PlayCompletionListener;
import app.slideshow.playback.PlayErrorListener;
import app.slideshow.playback.PlayFinishTask;
import app.slideshow.playback.PlaybackHandler;
import app.slideshow.playback.SlideFrameProvider;
import app.slideshow.playback.SlideResourceManager;
import app.slideshow.playback.SyncLoadFilterRunnable;
import app.slideshow.playback.TransitionAdvanceTask;
import app.slideshow.playback.VideoPlayRunnable;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.bean.ValtaTroBean;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import lib.slide.gl.render.core.frame.cache.source.FrameSource;
import media.video.edit.effect.core.engine.special.show.SpecialEffectShowManager;

import org.ixvoro.slideshow.save.VideoConvertParam;
import org.ixvoro.sys.filter.gpu.father.GPUImageFilter;
import org.ixvoro.videoeditor.resouce.InputRes;

/**
 * The preview player. It walks the timeline of its SlideResourceManager: video inputs (kind 0)
 * play with a MediaPlayer into the view's SurfaceTexture, picture and colour inputs (kind 1, 2)
 * are shown for their length, with their transitions in between. The template overlay
 * (ValtaTroBean) is drawn for the current time. Picture stepping, seeks and transitions run on a
 * sub thread (PlaybackHandler); listener calls and the video clock run on the main thread.
 */
public class PlayControl {

    /**
     * startPlay sets Play_Normal. seekTo picks Play_Normal while running and Play_One_Frame while
     * stopped, and seekToRes only keeps stepping a picture in Play_Normal.
     */
    public enum PlayMode {Play_Normal, Play_One_Frame, Play_One_Res}

    /**
     * Payload of seek message 256: the input index, the mode, and the offset in ms inside that
     * input, which seekTo never makes negative.
     */
    public class PlayModeMessage {
        public int index;
        public PlayMode mode;
        public int offset;
    }

    public interface FrameResultListener {
        void onFramesLoaded(List<Bitmap> frames);
    }

    /**
     * Render side of the view: redraw, and the playing state shown on it.
     */
    public interface RenderListener {
        void onRequestRender();

        void onPlayStateChanged(boolean playing);
    }

    /**
     * Everything the player tells its view (VideoImageShowView) or the recorder
     * (FilterViewControl); each implements the calls it needs.
     */
    public interface PlaybackListener {
        default void onPlayStateChanged(boolean playing) {
        }

        default void onAudioProgress(int position, int duration, int progress, int max, String path,
                                     float leftVolume, float rightVolume) {
        }

        default void onPlayTimeChanged(int currentMs) {
        }

        default void onProgressUpdate(int progress) {
        }

        default void onSurfaceTextureReady(boolean show) {
        }

        default void onAutoCleanBeforeDraw() {
        }

        default void onDisplayModeChanged(int fitState) {
        }

        default void onBackgroundColorChanged(int color) {
        }

        default void onFilterChanged(GPUImageFilter filter) {
        }

        default void onBitmapChanged(Bitmap bitmap) {
        }

        default void onShowImage(boolean show) {
        }

        default void onImageChanged() {
        }

        default void onClear() {
        }

        default void onResetDraw() {
        }

        default void onResetTime(boolean resetTime) {
        }

        default void onPaused() {
        }

        default void onRotationChanged(int rotation) {
        }

        default void onRotationChanged(int rotation, boolean flipHorizontal, boolean flipVertical) {
        }

        default void onFlipChanged(boolean flip) {
        }

        default void onSourceSizeChanged(int width, int height) {
        }

        default void onFrameParamsChanged(int time, int expTime) {
        }

        default void onCoverImageChanged(String imgPath) {
        }

        default void onHalloweenChanged(int isHalloween) {
        }

        default void onStopStateChanged(boolean stopState) {
        }

        default void onTypeChanged(int type) {
        }

        default void onModeChanged(int type) {
        }

        default void onTemplateConfigured(int width, int height, int count, int duration, String templateId,
                                          float maxNoFaceTime, float caf) {
        }
    }

    /**
     * Interval of the clock that drives the video progress and the picture steps.
     */
    public static final int FRAME_MS = 40;

    public Context context;
    public SlideResourceManager resManager;
    /**
     * Monitor that showImage waits on, for a notify or at most 3000 ms, after posting
     * SyncLoadFilterRunnable to the main thread; syncLoading is true only during that wait.
     */
    public final Object loadLock = new Object();
    public boolean syncLoading = false;

    public MediaPlayer audioPlayer;
    public String audioPath;
    public float audioVolume = 1f;
    public int audioDuration = -1;
    public boolean cycleAudio = false;
    public float videoVolume = 1f;

    public PlaybackListener listener;
    public RenderListener renderListener;

    /**
     * Set true when picture stepping or a transition starts. Cleared by pause, on a move to a
     * video input, and after the last input. stepImage stops rescheduling once it is false.
     */
    public volatile boolean isImagePlayThreadRunning = false;
    /**
     * The cut range of the open video in ms of its file, set by openVideo; an endTime of -1
     * becomes Integer.MAX_VALUE, so the video clock never ends that clip early.
     */
    public int videoCutStartMs = 0;
    public int videoCutEndMs = 0;
    public boolean autoStart = false;
    /**
     * True only from player.start in startVideoAt until pause, stopPlayer or onPlayStopped.
     */
    public volatile boolean videoPlaying = false;
    public volatile boolean playerError = false;

    public Handler playHandler;
    public FrameSource frameRenderer;
    public volatile PlayMode playMode = PlayMode.Play_Normal;

    public ValtaTroBean valtaTroBean;
    public SpecialEffectShowManager specialEffectShowManager;

    public Handler mainHandler;
    public Thread playThread;
    public MediaPlayer mediaPlayer;
    public String playerSource;
    public Surface surface;
    public VideoPlayRunnable videoPlayRunnable;

    public volatile boolean running = false;
    public volatile boolean playerReady = false;
    /**
     * Volatile because the sub thread writes these in seekToRes, stepImage and switchNextRes while
     * the main thread reads them.
     */
    public volatile int curPlayIndex = 0;
    public volatile int curPlayMs = 0;
    /**
     * Set when a seek arrives while another one is still on the sub thread; lastSeekToMs then
     * holds the newest target, and OneFrameSeekRunnable picks it up afterwards.
     */
    public boolean seekingToMs = false;
    // A seek message is on its way to the sub thread.
    public volatile boolean seekRunning = false;
    /**
     * The newest target of seekTo; resetPlayPosition puts it back to -100.
     */
    public int lastSeekToMs = -100;
    public long lastRenderTime = 0;
    public boolean waitingFrame = false;
    // Wall-clock start of the picture or transition now shown, minus the part already played.
    public long stepStartTime = 0;

    public int displayWidth;
    public int displayHeight;
    public int outputWidth = 720;
    public int outputHeight = 720;
    public int fitState = 3;
    public int bgColor = -1;
    public int blurSize = 0;
    public boolean blurEnabled = false;

    /**
     * Video clock: reports the time, runs VideoPlayRunnable (the overlay of that time) and ends a
     * clip at its cut end.
     */
    public final Runnable videoTicker = new Runnable() {
        @Override
        public void run() {
            // The clock stops rescheduling itself once playback is paused or stopped, and pause
            // also removes a pending tick.
            if (!running || !videoPlaying) {
                return;
            }
            // Read once into a local, so the checks and the calls below all use the same player.
            MediaPlayer player = mediaPlayer;
            if (player != null && playerReady) {
                int position = player.getCurrentPosition();
                // For an input starting at 5000 on the timeline with a cut start of 1000, a file
                // position of 3500 gives 5000 + 3500 - 1000 = 7500.
                updatePlayTime(startMsOf(curPlayIndex) + position - videoCutStartMs);
                // Reaching the cut end goes down the same completion path as the player's own
                // completion callback, and the clock is not reposted.
                if (position >= videoCutEndMs) {
                    new PlayCompletionListener(PlayControl.this).onCompletion(player);
                    return;
                }
            }
            // Runs even while the player is not ready yet, so the overlay keeps being drawn for
            // the current time.
            videoPlayRunnable.run();
            // Checked again because the run above may have paused or stopped playback.
            if (running && videoPlaying) {
                mainHandler.postDelayed(this, FRAME_MS);
            }
        }
    };

    public PlayControl(Context context) {
        this.context = context;
        // Bound to the main looper whatever thread builds this object, so listener calls and the
        // video clock land on the main thread.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.videoPlayRunnable = new VideoPlayRunnable(this);
    }

    public void setPlaybackListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void setRenderListener(RenderListener renderListener) {
        this.renderListener = renderListener;
    }

    /**
     * Starts the sub thread of PlaybackHandler (its looper ends on message 4097) and asks the view
     * for its SurfaceTexture.
     */
    public void prepare() {
        // Only the first call, or the first one after release has cleared playThread, starts a
        // thread.
        if (playThread == null) {
            // The latch makes prepare block until the sub thread has assigned playHandler, so
            // callers can post to it as soon as prepare returns.
            final CountDownLatch started = new CountDownLatch(1);
            playThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    playHandler = new PlaybackHandler(PlayControl.this, Looper.myLooper());
                    started.countDown();
                    try {
                        Looper.loop();
                    } catch (RuntimeException e) {
                        Log.i("SlideShow", "play thread stopped: " + e.getMessage());
                    }
                }
            }, "SlidePlayThread");
            playThread.start();
            try {
                started.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The listener is told on every call, even when the thread already existed.
        if (listener != null) {
            listener.onSurfaceTextureReady(true);
        }
    }

    /**
     * Called by the view once its GL side has made the texture the video is decoded into.
     */
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        // A new Surface is wrapped on each call; a null texture leaves no surface.
        surface = surfaceTexture == null ? null : new Surface(surfaceTexture);
        // A player that is already open gets the new surface here; players opened later get it in
        // openVideo.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setSurface(surface);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setValtaTro(ValtaTroBean bean) {
        this.valtaTroBean = bean;
        // The FrameSource pairs a SlideFrameProvider for this bean with a callback that forwards
        // each bitmap to the listener; refresh drives it through updateFrame. Each call replaces
        // the previous renderer.
        this.frameRenderer = new FrameSource(new SlideFrameProvider(this, bean), bitmap -> {
            if (listener != null) {
                listener.onBitmapChanged(bitmap);
            }
        });
    }

    /**
     * Takes a new timeline and plays it from the start.
     */
    public void setInputOperator(SlideResourceManager inputOperator) {
        // The old player is stopped before the switch, so a video of the previous timeline does
        // not keep decoding.
        stopPlayer();
        this.resManager = inputOperator;
        curPlayIndex = 0;
        curPlayMs = 0;
        // With a null or empty timeline the position is reset but nothing plays; otherwise pending
        // tasks run before the first input starts.
        if (inputOperator != null && inputOperator.getResCount() > 0) {
            inputOperator.runPendingTasks();
            startPlay();
        }
    }

    public SlideResourceManager getInputOperator() {
        return resManager;
    }

    public void setSpecialEffectShowManager(SpecialEffectShowManager manager) {
        this.specialEffectShowManager = manager;
    }

    public void setAudioVolume(float volume) {
        this.audioVolume = volume;
        applyAudioVolume();
    }

    public float getAudioVolume() {
        return audioVolume;
    }

    public float getVideoVolume() {
        return videoVolume;
    }

    public void setCycleAudio(boolean cycleAudio) {
        this.cycleAudio = cycleAudio;
        if (audioPlayer != null) {
            audioPlayer.setLooping(cycleAudio);
        }
    }

    public void applyAudioVolume() {
        if (audioPlayer != null) {
            audioPlayer.setVolume(audioVolume, audioVolume);
            // Looping is applied again together with the volume, so a player created after
            // setCycleAudio still gets the flag.
            audioPlayer.setLooping(cycleAudio);
        }
    }

    /**
     * Adds the player's display settings and music to the export parameters.
     */
    public void fillOutputParam(VideoConvertParam param) {
        param.outputWidth = outputWidth;
        param.outputHeight = outputHeight;
        param.fitState = fitState;
        param.bgColor = bgColor;
        // The blur size is exported only while blur is enabled, otherwise 0.
        param.blurSize = blurEnabled ? blurSize : 0;
        param.audioPath = audioPath;
        param.audioVolume = audioVolume;
        param.audioCycle = cycleAudio ? 1 : 0;
    }

    public void setBackgroundColor(int color) {
        this.bgColor = color;
        if (listener != null) {
            listener.onBackgroundColorChanged(color);
        }
    }

    /**
     * Unlike setBackgroundColor, this does not notify the listener, and it also sets the blur
     * flag.
     */
    public void setBgColor(int color, boolean blur) {
        this.bgColor = color;
        this.blurEnabled = blur;
    }

    /**
     * Size and rotation of the first video of the timeline, or null when it has none.
     */
    public VideoMetadata getVideoMetadata() {
        // Only index 0 is examined, so a timeline that starts with a picture gives null even when
        // later inputs are videos.
        InputRes res = resManager == null ? null : resManager.getResByIndex(0);
        if (res == null || res.kind != 0 || res.sourcePath == null) {
            return null;
        }
        return VideoMetadata.fromPath(res.sourcePath);
    }

    public void setDisplaySize(int width, int height) {
        this.displayWidth = width;
        this.displayHeight = height;
    }

    public void setOutputSize(int width, int height) {
        this.outputWidth = width;
        this.outputHeight = height;
    }

    public void setFitState(int fitState) {
        this.fitState = fitState;
        if (listener != null) {
            listener.onDisplayModeChanged(fitState);
        }
    }

    public void setBlur(int blurSize, boolean blurEnabled) {
        this.blurSize = blurSize;
        this.blurEnabled = blurEnabled;
    }

    /**
     * Redraws the overlay of the current time.
     */
    public void refresh() {
        // frameRenderer stays null until setValtaTro runs; a drawing failure is logged so the
        // render request below still goes out.
        if (frameRenderer != null) {
            try {
                frameRenderer.updateFrame();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (renderListener != null) {
            renderListener.onRequestRender();
        }
    }

    // ------------------------------------------------------------------ state

    public boolean isPlaying() {
        // True from startPlay onward, even while a video is still preparing.
        return running;
    }

    public boolean isPlayerReady() {
        return playerReady;
    }

    public int getTotalTimeMs() {
        return resManager == null ? 0 : resManager.getTotalDuration();
    }

    public int getCurPlayMs() {
        return curPlayMs;
    }

    public int getCurPlayIndex() {
        return curPlayIndex;
    }

    /**
     * Time of the overlay frame to draw, in ms of the timeline.
     */
    public long getFrameParams() {
        return curPlayMs;
    }

    /**
     * Start of an input on the timeline: 0 for the first one, else the time before it as the
     * resource manager counts it.
     */
    public int startMsOf(int index) {
        // Index 0, a negative index, or a missing resource manager gives 0.
        if (index <= 0 || resManager == null) {
            return 0;
        }
        return resManager.getDurationBefore(index);
    }

    public void updatePlayTime(int ms) {
        curPlayMs = ms;
        if (listener != null) {
            // The listener is always called on the main thread: directly when already there,
            // otherwise through a post that checks the listener again, since it may have been
            // cleared in the meantime.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                listener.onPlayTimeChanged(ms);
            } else {
                mainHandler.post(() -> {
                    if (listener != null) {
                        listener.onPlayTimeChanged(ms);
                    }
                });
            }
        }
    }

    // ------------------------------------------------------------------ commands

    /**
     * Plays from the current position: resumes a paused video, or starts the input at the current
     * index.
     */
    public void startPlay() {
        if (resManager == null || resManager.getResCount() == 0) {
            return;
        }
        // An index past the end restarts the timeline from its beginning.
        if (curPlayIndex >= resManager.getResCount()) {
            curPlayIndex = 0;
            curPlayMs = 0;
        }
        InputRes res = resManager.getResByIndex(curPlayIndex);
        if (res == null) {
            return;
        }
        // Kept so the start notifications are posted only when playback goes from stopped to
        // running.
        boolean wasRunning = running;
        running = true;
        playMode = PlayMode.Play_Normal;
        if (res.kind == 0) {
            // When this file is already open it is resumed instead of reopened; while it is still
            // preparing nothing is done here.
            if (mediaPlayer != null && res.sourcePath != null && res.sourcePath.equals(playerSource)) {
                if (playerReady && !videoPlaying) {
                    // With a cut start of 2000, an input starting at 6000 on the timeline, and
                    // curPlayMs 7500, the file position is 2000 + 7500 - 6000 = 3500.
                    startVideoAt(this, (int) res.startTime + curPlayMs - startMsOf(curPlayIndex));
                }
                // Otherwise the player is still preparing and starts when it is ready.
            } else {
                // A different file, or no player at all, means opening it; -1 lets it start at its
                // cut start once prepared.
                openVideo(res, -1);
            }
        } else {
            isImagePlayThreadRunning = true;
            // Backdated by the part of this input already played. With an input starting at 4000
            // and curPlayMs 5500, stepStartTime is now minus 1500, so stepImage sees 1500 ms
            // played.
            stepStartTime = SystemClock.uptimeMillis() - (curPlayMs - startMsOf(curPlayIndex));
            playHandler.sendEmptyMessage(257);
        }
        if (audioPath != null) {
            // The music task is posted on every call, from the current timeline time.
            playHandler.post(new AudioPlayTask(this, audioPath, curPlayMs));
        }
        if (!wasRunning) {
            mainHandler.post(new NotifyListenerStartTask(this));
            mainHandler.post(new NotifyPlayingRunnable(this));
        }
    }

    public void pause() {
        boolean wasRunning = running;
        running = false;
        isImagePlayThreadRunning = false;
        // The video clock and every queued sub-thread message and task are dropped, including
        // pending picture steps, seeks and transitions.
        mainHandler.removeCallbacks(videoTicker);
        if (playHandler != null) {
            playHandler.removeCallbacksAndMessages(null);
        }
        MediaPlayer player = mediaPlayer;
        // MediaPlayer.pause is only valid on a started player, so one that is still preparing or
        // was never started is left alone.
        if (player != null && videoPlaying) {
            try {
                player.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        videoPlaying = false;
        if (audioPlayer != null) {
            try {
                if (audioPlayer.isPlaying()) {
                    audioPlayer.pause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The stop notification is posted only when playback was running.
        if (wasRunning) {
            mainHandler.post(new ListenerStopTask(this));
        }
    }

    /**
     * Ends playback and goes back to the start.
     */
    public void stop() {
        // Only running is cleared here; the rest is posted to the main thread, after the tasks
        // already queued there.
        running = false;
        mainHandler.post(new PlayFinishTask(this));
    }

    /**
     * Stops and clears the view's picture.
     */
    public void reset() {
        stop();
        if (listener != null) {
            listener.onClear();
        }
    }

    /**
     * Frees the players and ends the sub thread.
     */
    public void release() {
        // pause runs first, so the video clock and the sub-thread queue are emptied before the
        // players are released.
        pause();
        stopPlayer();
        if (audioPlayer != null) {
            try {
                audioPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            audioPlayer = null;
        }
        if (playHandler != null) {
            playHandler.removeCallbacksAndMessages(null);
            // The queue is cleared first, so 4097 is the next message the sub thread handles.
            playHandler.sendEmptyMessage(4097);
        }
        // Cleared so that a later prepare starts a fresh thread.
        playThread = null;
        // Also drops pending listener notifications and player tasks posted to the main thread.
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Seeks the timeline to ms. While stopped this is one-frame mode: the frame is shown without
     * playing on, and a seek asked for while one runs is kept and done afterwards
     * (OneFrameSeekRunnable).
     */
    public void seekTo(int ms) {
        if (resManager == null || playHandler == null) {
            return;
        }
        lastSeekToMs = ms;
        // Seeks are coalesced. While one is on the sub thread, later calls only record their
        // target; for example, if seeks to 100, 200 and 300 arrive while the seek to 100 runs,
        // only 300 is remembered.
        if (seekRunning) {
            seekingToMs = true;
            return;
        }
        seekRunning = true;
        InputRes res = resManager.getResAtTime(ms);
        // A time past the timeline has no input, so the last one is taken; with no inputs at all
        // that gives -1, which Math.max below turns into 0.
        int index = res == null ? resManager.getResCount() - 1 : resManager.indexOfRes(res);
        PlayModeMessage message = new PlayModeMessage();
        message.index = Math.max(index, 0);
        message.mode = running ? PlayMode.Play_Normal : PlayMode.Play_One_Frame;
        // For ms 7300 and an input starting at 6000, the offset is 1300.
        message.offset = Math.max(ms - startMsOf(message.index), 0);
        // An older seek still waiting in the queue is dropped, so the sub thread handles only the
        // newest one.
        playHandler.removeMessages(256);
        playHandler.sendMessage(playHandler.obtainMessage(256, message));
    }

    // ------------------------------------------------------------------ video

    /**
     * Opens the video of res; startAtMs -1 starts at its cut start (MediaPreparedListener).
     */
    public void openVideo(InputRes res, int startAtMs) {
        stopPlayer();
        videoCutStartMs = (int) res.startTime;
        // endTime -1 means the clip runs to the end of its file.
        videoCutEndMs = (int) (res.endTime == -1 ? Integer.MAX_VALUE : res.endTime);
        playerError = false;
        // Stays false until setPlayerReady is called for this player.
        playerReady = false;
        try {
            MediaPlayer player = new MediaPlayer();
            mediaPlayer = player;
            playerSource = res.sourcePath;
            player.setOnPreparedListener(new MediaPreparedListener(this, startAtMs));
            player.setOnCompletionListener(new PlayCompletionListener(this));
            player.setOnErrorListener(new PlayErrorListener(this));
            if (surface != null) {
                player.setSurface(surface);
            }
            player.setVolume(videoVolume, videoVolume);
            player.setDataSource(res.sourcePath);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            playerError = true;
            mainHandler.post(new PauseIfStoppedTask(this));
        }
        // The picture is hidden and this input's rotation and flips are applied, whether or not
        // the open succeeded.
        if (listener != null) {
            listener.onShowImage(false);
            listener.onRotationChanged(res.rotation, res.flipHorizontal, res.flipVertical);
        }
    }

    public void stopPlayer() {
        // The field is cleared before the release, so code that runs afterwards sees no player
        // instead of a released one.
        mainHandler.removeCallbacks(videoTicker);
        MediaPlayer player = mediaPlayer;
        mediaPlayer = null;
        playerSource = null;
        playerReady = false;
        videoPlaying = false;
        if (player != null) {
            try {
                // reset comes before release, and any error from either call is only logged.
                player.reset();
                player.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // ------------------------------------------------------------------ static bridges

    public static Handler getMainHandler(PlayControl c) {
        return c.mainHandler;
    }

    public static boolean isRunning(PlayControl c) {
        return c.running;
    }

    public static int getCurPlayIndex(PlayControl c) {
        return c.curPlayIndex;
    }

    public static PlayMode getPlayMode(PlayControl c) {
        return c.playMode;
    }

    public static MediaPlayer getMediaPlayer(PlayControl c) {
        return c.mediaPlayer;
    }

    public static void setPlayerReady(PlayControl c, boolean ready) {
        c.playerReady = ready;
    }

    public static boolean isSeekingToMs(PlayControl c) {
        return c.seekingToMs;
    }

    public static void setSeekingToMs(PlayControl c, boolean seeking) {
        c.seekingToMs = seeking;
    }

    public static int getLastSeekToMs(PlayControl c) {
        return c.lastSeekToMs;
    }

    public static long getLastRenderTime(PlayControl c) {
        return c.lastRenderTime;
    }

    public static void setLastRenderTime(PlayControl c, long time) {
        c.lastRenderTime = time;
    }

    public static void setWaitingFrame(PlayControl c, boolean waiting) {
        c.waitingFrame = waiting;
    }

    public static VideoPlayRunnable getVideoPlayRunnable(PlayControl c) {
        return c.videoPlayRunnable;
    }

    /**
     * Starts the prepared video at ms of its file and runs the video clock. While stopped the
     * player only shows the frame there.
     */
    public static void startVideoAt(PlayControl c, int ms) {
        MediaPlayer player = c.mediaPlayer;
        if (player == null) {
            return;
        }
        try {
            // The seek is never before the cut start; a smaller ms is raised to it.
            player.seekTo(Math.max(ms, c.videoCutStartMs));
            if (c.listener != null) {
                c.listener.onSourceSizeChanged(player.getVideoWidth(), player.getVideoHeight());
            }
            // While stopped, only the frame at that position is shown and the overlay is redrawn;
            // the player is not started.
            if (!c.running) {
                c.refresh();
                return;
            }
            player.start();
            c.videoPlaying = true;
            // The clock is removed before it is posted, so only one clock chain runs at a time.
            c.mainHandler.removeCallbacks(c.videoTicker);
            c.mainHandler.post(c.videoTicker);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure pauses all playback.
            c.pause();
        }
    }

    /**
     * The video clock found the player stopped: report it.
     */
    public static void onPlayStopped(PlayControl c) {
        c.mainHandler.removeCallbacks(c.videoTicker);
        c.videoPlaying = false;
        c.mainHandler.post(new ListenerStopTask(c));
    }

    /**
     * Stops players, picture steps and music, keeping the position.
     */
    public static void finishPlayback(PlayControl c) {
        c.pause();
        if (c.audioPlayer != null) {
            try {
                // The music goes back to its start; the video position is not touched.
                c.audioPlayer.seekTo(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Back to the first input at time 0, its first frame shown.
     */
    public static void resetPlayPosition(PlayControl c) {
        c.curPlayIndex = 0;
        c.lastSeekToMs = -100;
        c.seekingToMs = false;
        InputRes first = c.resManager == null ? null : c.resManager.getResByIndex(0);
        // A prepared player that already holds the first input's file just seeks to its cut start.
        // A video first input that is not open is opened, and a picture first input needs no
        // player.
        if (first != null && first.kind == 0 && c.mediaPlayer != null
                && first.sourcePath != null && first.sourcePath.equals(c.playerSource) && c.playerReady) {
            try {
                c.mediaPlayer.seekTo(c.videoCutStartMs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (first != null && first.kind == 0) {
            c.openVideo(first, -1);
        }
        // Time 0 is reported and the overlay redrawn in every case.
        c.updatePlayTime(0);
        c.refresh();
    }

    /**
     * Sub thread: puts the timeline at offset ms (-1 = its start) of input index. Past the last
     * input playback ends.
     */
    public static void seekTo(PlayControl c, int index, int offset) {
        try {
            seekToRes(c, index, offset);
        } finally {
            // Cleared in finally, so a failing seek does not leave later seekTo calls waiting on
            // it for good.
            c.seekRunning = false;
        }
        c.mainHandler.post(new OneFrameSeekRunnable(c));
    }

    public static void seekToRes(PlayControl c, int index, int offset) {
        if (c.resManager == null) {
            return;
        }
        // An index past the last input ends playback.
        if (index >= c.resManager.getResCount()) {
            c.mainHandler.post(new PlayFinishTask(c));
            return;
        }
        InputRes res = c.resManager.getResByIndex(index);
        if (res == null) {
            return;
        }
        // A negative offset such as -1 becomes 0, the start of the input.
        int inOffset = Math.max(offset, 0);
        c.curPlayIndex = index;
        c.updatePlayTime(c.startMsOf(index) + inOffset);
        if (res.kind == 0) {
            // For an input with startTime 2000 and an offset of 1300, the file position is 3300.
            final int fileMs = (int) res.startTime + inOffset;
            // All MediaPlayer work is handed to the main thread.
            c.mainHandler.post(() -> {
                if (c.mediaPlayer != null && res.sourcePath != null && res.sourcePath.equals(c.playerSource)
                        && c.playerReady) {
                    startVideoAt(c, fileMs);
                } else {
                    c.openVideo(res, fileMs);
                }
            });
        } else {
            // Backdated by inOffset, so the next picture step counts that part as already played.
            c.stepStartTime = SystemClock.uptimeMillis() - inOffset;
            // While playing normally the picture keeps stepping; otherwise it is shown once and a
            // single FrameStepTask is posted.
            if (c.running && c.playMode == PlayMode.Play_Normal) {
                c.isImagePlayThreadRunning = true;
                playImage(c);
            } else {
                showImage(c, res);
                c.playHandler.post(new FrameStepTask(c));
            }
        }
    }

    /**
     * Sub thread: loads the picture of the current input (waiting on loadLock until it is
     * decoded), shows it and starts stepping through its show time.
     */
    public static void playImage(PlayControl c) {
        InputRes res = c.resManager == null ? null : c.resManager.getResByIndex(c.curPlayIndex);
        if (res == null) {
            switchNextRes(c);
            return;
        }
        // A video player left from the previous input is stopped on the main thread.
        c.stopPlayerOnMain();
        showImage(c, res);
        stepImage(c);
    }

    public static void showImage(PlayControl c, InputRes res) {
        Bitmap bitmap = c.resManager.getResBitmap(res);
        if (bitmap == null || bitmap.isRecycled()) {
            // wait releases loadLock while it blocks, so another thread can enter and notify. The
            // 3000 ms bound keeps the sub thread from hanging if no notify comes, and the bitmap
            // is read again after the wait.
            synchronized (c.loadLock) {
                c.syncLoading = true;
                c.mainHandler.post(new SyncLoadFilterRunnable(c, res));
                try {
                    c.loadLock.wait(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                c.syncLoading = false;
            }
            bitmap = c.resManager.getResBitmap(res);
        }
        // A bitmap still missing after the wait is not shown, but a render is requested anyway.
        if (c.listener != null && bitmap != null && !bitmap.isRecycled()) {
            c.listener.onShowImage(true);
            c.listener.onBitmapChanged(bitmap);
        }
        if (c.renderListener != null) {
            c.renderListener.onRequestRender();
        }
    }

    /**
     * Sub thread: one step of a shown picture. At the end of its show time the transition (or the
     * next input) follows.
     */
    public static void stepImage(PlayControl c) {
        if (!c.running || !c.isImagePlayThreadRunning || c.resManager == null) {
            return;
        }
        InputRes res = c.resManager.getResByIndex(c.curPlayIndex);
        if (res == null) {
            return;
        }
        int played = (int) (SystemClock.uptimeMillis() - c.stepStartTime);
        // The transition takes the last part of the input's length. With computeLength 3000 and a
        // 500 ms transition, the picture alone shows for 2500 ms.
        int showLength = res.computeLength() - res.getTransDuration();
        // Math.min keeps the reported time from passing the end of the picture part.
        c.updatePlayTime(c.startMsOf(c.curPlayIndex) + Math.min(played, showLength));
        stepFrame(c);
        // At or past the show length the transition task is posted at once; otherwise the next
        // step comes FRAME_MS later.
        if (played >= showLength) {
            c.playHandler.post(new ImageTransitionTask(c));
        } else {
            c.playHandler.postDelayed(new ImageStepTask(c), FRAME_MS);
        }
    }

    /**
     * Draws the overlay of the current time.
     */
    public static void stepFrame(PlayControl c) {
        c.refresh();
    }

    /**
     * Sub thread: the current input's transition starts.
     */
    public static void switchTransRes(PlayControl c) {
        c.playHandler.sendEmptyMessage(258);
    }

    /**
     * Video completion with a transition: same as switchTransRes.
     */
    public static void switchPlayTrans(PlayControl c) {
        switchTransRes(c);
    }

    /**
     * Sub thread: starts the transition clock of the current input.
     */
    public static void playTrans(PlayControl c) {
        InputRes res = c.resManager == null ? null : c.resManager.getResByIndex(c.curPlayIndex);
        if (res == null) {
            switchNextRes(c);
            return;
        }
        c.isImagePlayThreadRunning = true;
        // The transition clock starts now, not from any earlier offset.
        c.stepStartTime = SystemClock.uptimeMillis();
        advanceTransition(c);
    }

    /**
     * Sub thread: one step of a transition; when its time is over the next input plays.
     */
    public static void advanceTransition(PlayControl c) {
        if (!c.running || c.resManager == null) {
            return;
        }
        InputRes res = c.resManager.getResByIndex(c.curPlayIndex);
        if (res == null) {
            return;
        }
        int transLength = res.getTransDuration();
        int played = (int) (SystemClock.uptimeMillis() - c.stepStartTime);
        // For an input starting at 6000 with computeLength 3000 and a 500 ms transition, the
        // transition starts at 8500; after 200 ms played the time is 8700.
        int start = c.startMsOf(c.curPlayIndex) + res.computeLength() - transLength;
        c.updatePlayTime(start + Math.min(played, transLength));
        stepFrame(c);
        // A transition of 0 ms moves on at its first step.
        if (played >= transLength) {
            switchNextRes(c);
        } else {
            c.playHandler.postDelayed(new TransitionAdvanceTask(c), FRAME_MS);
        }
    }

    /**
     * Goes on with the next input, or ends playback after the last one.
     */
    public static void switchNextRes(PlayControl c) {
        if (c.resManager == null) {
            return;
        }
        int next = c.curPlayIndex + 1;
        // After the last input, picture stepping is turned off and the finish task is posted.
        if (next >= c.resManager.getResCount()) {
            c.isImagePlayThreadRunning = false;
            c.mainHandler.post(new PlayFinishTask(c));
            return;
        }
        c.curPlayIndex = next;
        InputRes res = c.resManager.getResByIndex(next);
        c.updatePlayTime(c.startMsOf(next));
        // A video input is opened on the main thread with its cut start; a picture input restarts
        // its clock and sends 257.
        if (res != null && res.kind == 0) {
            c.isImagePlayThreadRunning = false;
            c.mainHandler.post(() -> c.openVideo(res, -1));
        } else {
            c.isImagePlayThreadRunning = true;
            c.stepStartTime = SystemClock.uptimeMillis();
            c.playHandler.sendEmptyMessage(257);
        }
    }

    /**
     * A video ended without transition: the next input plays.
     */
    public static void switchNextVideoOrImage(PlayControl c) {
        switchNextRes(c);
    }

    public void stopPlayerOnMain() {
        // stopPlayer always runs on the main thread: directly when already there, otherwise
        // posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            stopPlayer();
        } else {
            mainHandler.post(this::stopPlayer);
        }
    }
}
