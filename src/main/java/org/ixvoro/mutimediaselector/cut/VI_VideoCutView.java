/*
 * Provides a video trimming view: it inflates a layout with a video player, a two-handle range
 * seek bar, three time labels, a play-position marker and five thumbnail slots. setVideoPath loads
 * metadata through loadVideo, selects the whole clip in milliseconds, wires the seek bar, starts
 * playback and starts a background thread that extracts five center-cropped frames. Handle moves
 * reach applySelection, which updates the labels, notifies the OnCutClickListener and posts a
 * seek. ProgressUpdater polls every 300 ms to move the marker and stop at selectionEnd. The
 * thumbnail list and videoPath are shared between the worker thread and the main thread under the
 * lock on thumbView1, and reset and release tear everything down.
 */
package org.ixvoro.mutimediaselector.cut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import app.selector.cut.CutDoneClickListener;
import app.selector.cut.CutPauseAndSeekRunnable;
import app.selector.cut.CutPlaybackCompletionListener;
import app.selector.cut.CutPlayClickListener;
import app.selector.cut.CutPreparedListener;
import app.selector.cut.CutSaveClickListener;
import app.selector.cut.CutSeekAndPostRunnable;
import app.selector.cut.CutSeekBarListener;
import app.selector.cut.CutSeekRunnable;
import app.selector.cut.CutThumbnailRunnable;
import app.selector.cut.CutTouchListener;
import app.selector.cut.VideoMetadata;
import app.util.log.ScreenMetrics;

import java.util.ArrayList;
import java.util.List;

import org.aurona.mutimediaselector.R;
import org.ixvoro.sys.video.service.VideoMediaItem;

public class VI_VideoCutView extends RelativeLayout {

    /**
     * Metadata of the loaded clip; null until loadVideo succeeds and again after reset, so most
     * methods treat null as "no video loaded".
     */
    public VideoMetadata mediaInfo = null;
    public int startTime;
    public int endTime;
    /**
     * Multiplier that turns the left and right values given to applySelection into milliseconds;
     * loadVideo sets it to the clip duration, so with 20000 a value of 0.25 becomes 5000 ms.
     */
    public int scale;
    /**
     * Current selection in milliseconds: applySelection rewrites both bounds after each handle
     * move, and ProgressUpdater stops playback once the position reaches selectionEnd.
     */
    public int selectionStart = 0;
    public int selectionEnd = -1;
    public VideoView videoView = null;
    public ImageView playButton = null;
    /**
     * Created on the thread that builds the view, so every runnable posted here, including those
     * posted from the thumbnail thread, runs on that thread.
     */
    public Handler handler = new Handler();
    public Context context;
    public VideoMediaItem mediaItem = null;
    /**
     * Shared with ThumbnailExtractor and guarded by the lock on thumbView1; reset and setVideoPath
     * replace it, and the extractor compares identities to detect that.
     */
    public List<Bitmap> thumbnails;
    public ImageView thumbView1;
    public ImageView thumbView2;
    public ImageView thumbView3;
    public ImageView thumbView4;
    public ImageView thumbView5;
    public VI_VideoCutSeekBar seekBar;
    public View seekSplitView = null;
    /**
     * Pixel width of the track used to map the playback position to the marker's left margin; set
     * to 300 dp in initViews.
     */
    public int seekWidth = 0;
    public Bitmap leftHandleBitmap;
    public Bitmap rightHandleBitmap;
    public TextView leftTimerView;
    public TextView rightTimerView;
    public TextView centerTimerView;
    public OnCutClickListener cutClickListener;
    public boolean ready = false;
    /**
     * Set by release and cleared by initViews; the extractor checks it before and after each frame
     * so it stops soon after release.
     */
    public boolean released = false;
    /**
     * While seekPending is true, seekVideo queues further targets here instead of posting them;
     * pendingSeekMs holds the last target that was posted.
     */
    public List<Integer> pendingSeeks = new ArrayList<Integer>();
    public boolean seekPending = false;
    public int pendingSeekMs = 0;
    /**
     * Volatile because the thumbnail thread reads it; null means no video, and reset clears it
     * inside the thumbnail lock.
     */
    public volatile String videoPath = null;

    /**
     * Places the marker in proportion to the playback position. With seekWidth 900 px, a 30000 ms
     * duration and a position of 10000 ms, the left margin becomes 300 px.
     */
    public final void updateSplitPosition() {
        if (videoView != null && mediaInfo != null) {
            int currentPosition = videoView.getCurrentPosition();
            long duration = mediaInfo.getDuration();
            int seekLeft = (int) (currentPosition * seekWidth * 1.0f / duration);
            if (seekSplitView != null) {
                // The cast requires the marker's parent in the layout to be a FrameLayout.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) seekSplitView.getLayoutParams();
                params.leftMargin = seekLeft;
                seekSplitView.setLayoutParams(params);
            }
        }
    }

    /**
     * Selects the full range. It is called with the placeholder (0, 100, 100) before a clip is
     * known and with (0, duration, duration) once one is loaded.
     */
    public final void initRange(int startTime, int endTime, int scale) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.scale = scale;
        this.selectionStart = this.startTime;
        this.selectionEnd = this.endTime;
    }

    /**
     * Must run before every other method, because it assigns all child view references. The layout
     * is attached to this view, so findViewById on the inflated root and on this view search the
     * same tree.
     */
    public final void initViews(final Context context) {
        this.context = context;
        this.released = false;
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.muti_res_video_cut_view, this, true);
        seekBar = (VI_VideoCutSeekBar) view.findViewById(R.id.seekbar);
        // Placeholder range of 100 until setVideoPath sets the real duration.
        seekBar.setVideoDuration(100);
        seekBar.setRange(0, 100);
        // Handle bitmaps are decoded again only if release has recycled or cleared them.
        if (leftHandleBitmap == null || leftHandleBitmap.isRecycled()) {
            leftHandleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.video_cut_left);
        }
        if (rightHandleBitmap == null || rightHandleBitmap.isRecycled()) {
            rightHandleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.video_cut_right);
        }
        seekBar.setBitmaps(leftHandleBitmap, rightHandleBitmap);
        seekSplitView = view.findViewById(R.id.seek_splite);
        leftTimerView = (TextView) findViewById(R.id.leftTimerDesc);
        rightTimerView = (TextView) findViewById(R.id.rightTimerDesc);
        centerTimerView = (TextView) findViewById(R.id.centerTimerDesc);
        // With the constructors' placeholder range this formats 100 ms, giving the total prefix
        // followed by "00:00.1".
        centerTimerView.setText(formatTime(endTime - startTime,true));
        findViewById(R.id.cut_bar_cancel).setOnClickListener(new CutDoneClickListener(this));
        findViewById(R.id.cut_bar_confirm).setOnClickListener(new CutSaveClickListener(this));
        onSeekStarted(3);
        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setOnCompletionListener(new CutPlaybackCompletionListener(this));
        videoView.setOnPreparedListener(new CutPreparedListener(this));
        playButton = (ImageView) findViewById(R.id.video_play_btn);
        playButton.setVisibility(View.INVISIBLE);
        findViewById(R.id.video_container).setOnClickListener(new CutPlayClickListener(this));
        thumbView1 = (ImageView) findViewById(R.id.imgView1);
        thumbView2 = (ImageView) findViewById(R.id.imgView2);
        thumbView3 = (ImageView) findViewById(R.id.imgView3);
        thumbView4 = (ImageView) findViewById(R.id.imgView4);
        thumbView5 = (ImageView) findViewById(R.id.imgView5);
        // Fixed track width used by updateSplitPosition.
        seekWidth = ScreenMetrics.dpToPx(context, 300.0f);
        findViewById(R.id.cut_container).setOnTouchListener(new CutTouchListener(this));
    }

    /**
     * Every constructor calls initRange before initViews, because initViews formats endTime -
     * startTime for the center label.
     */
    public VI_VideoCutView(final Context context) {
        super(context);
        initRange(0,100,100);
        initViews(context);
    }

    public VI_VideoCutView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initRange(0,100,100);
        initViews(context);
    }

    public VI_VideoCutView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initRange(0,100,100);
        initViews(context);
    }

    /**
     * These static accessors and forwarding methods give the helper listeners and runnables, which
     * are built with this view, access to its fields and actions.
     */
    public static OnCutClickListener getCutClickListener(VI_VideoCutView view) {
        return view.cutClickListener;
    }

    public static int getSelectionStart(VI_VideoCutView view) {
        return view.selectionStart;
    }

    public static TextView getLeftTimerView(VI_VideoCutView view) {
        return view.leftTimerView;
    }

    public static TextView getRightTimerView(VI_VideoCutView view) {
        return view.rightTimerView;
    }

    public static Context getHostContext(VI_VideoCutView view) {
        return view.context;
    }

    public static int getSelectionEnd(VI_VideoCutView view) {
        return view.selectionEnd;
    }

    public static int getScale(VI_VideoCutView view) {
        return view.scale;
    }

    public static VideoView getVideoView(VI_VideoCutView view) {
        return view.videoView;
    }

    public static ImageView getPlayButton(VI_VideoCutView view) {
        return view.playButton;
    }

    public static void syncSplitPosition(VI_VideoCutView view) {
        view.updateSplitPosition();
    }

    public static void refreshProgress(VI_VideoCutView view) {
        view.scheduleProgressTick();
    }

    public static void pauseVideo(VI_VideoCutView view) {
        view.pauseIfPlaying();
    }

    public static void updateSelection(VI_VideoCutView view, float left, float right, boolean trackingDone) {
        view.applySelection(left, right, trackingDone);
    }

    public static void requestSeek(VI_VideoCutView view, int seekInt) {
        view.seekVideo(seekInt);
    }

    public void setOnCutClickListener(OnCutClickListener onCutClickListener) {
        this.cutClickListener = onCutClickListener;
    }

    /**
     * Reads duration and size for the path. On success the range, scale and the three labels
     * switch to the real duration in ms. When fromDataSource returns null, nothing changes, so
     * callers test mediaInfo afterwards. Exceptions are printed and swallowed.
     */
    public final void loadVideo(String videoPath) {
        try {
            mediaInfo = VideoMetadata.fromDataSource(videoPath);
            if (mediaInfo != null) {
                int totalTime = mediaInfo.getDuration();
                initRange(0, totalTime,totalTime);
                leftTimerView.setText(formatTime(0, false));
                rightTimerView.setText(formatTime(totalTime, false));
                centerTimerView.setText(formatTime(totalTime, true));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Coalesces seeks. With nothing pending, seekVideo(500) records 500, marks a seek pending and
     * posts it. A later seekVideo(800) that arrives while the seek is pending is only queued. Once
     * no seek is pending, a repeated call with 500 returns at once.
     */
    public final void seekVideo(int seekInt) {
        if (seekPending) {
            pendingSeeks.add(seekInt);
        } else {
            if (pendingSeekMs == seekInt) {
                return;
            }
            pendingSeekMs = seekInt;
            seekPending = true;
            if (videoView != null && videoPath != null) {
                handler.post(new CutSeekRunnable(this,seekInt));
            }
        }
    }

    /**
     * Turns the handle values into milliseconds with scale. With scale 20000, left 0.25 and right
     * 0.75, the labels read 00:05.0 and 00:15.0, and the center reads the total prefix plus
     * 00:10.0.
     */
    public final void applySelection(float left, float right, boolean trackingDone) {
        leftTimerView.setVisibility(VISIBLE);
        leftTimerView.setText(formatTime((int)(left * scale), false));
        rightTimerView.setVisibility(VISIBLE);
        rightTimerView.setText(formatTime((int)(right * scale), false));
        centerTimerView.setText(formatTime((int)((right - left) * scale), true));
        if (cutClickListener != null) {
            // The listener receives the start twice, as start and selectStart, followed by the
            // end.
            cutClickListener.onSelectionChanged((int)(scale*left),(int)(scale*left),(int)(scale*right));
        }
        if (videoView != null && videoPath != null) {
            // selectionStart still holds the previous start here, so equality means only the right
            // handle moved. The fields must be updated after this check, or the comparison would
            // always succeed.
            int mSeekMs = (int)(scale*left);
            // Start unchanged: the end handle moved, so seek to the end.
            if (!trackingDone && mSeekMs == selectionStart) {
                mSeekMs = (int)(scale*right);
            }
            // Posted rather than run directly, so the seek happens after the current touch event
            // has been handled.
            handler.post(new CutSeekAndPostRunnable(this,mSeekMs));
        }
        selectionStart = (int)(left * scale);
        selectionEnd = (int)(right * scale);
    }

    /**
     * The mode argument is ignored.
     */
    public final void onSeekStarted(int mode) {
        onSelectionChanged();
    }

    public final void onSelectionChanged() {
        // Intentionally empty.
    }

    /**
     * Formats milliseconds as mm:ss.t with one tenths digit, prefixing the video_total string when
     * isTotal is set; zero or negative input gives 00:00. For example, 75340 ms yields 1 minute,
     * 15 seconds and a tenths digit of 3, giving "01:15.3". Minutes are not capped, so 3600000 ms
     * gives "60:00.0".
     */
    public String formatTime(int time, boolean isTotal) {
        String text = context.getResources().getString(R.string.video_total);
        if (time <= 0) {
            return isTotal ? text + "00:00" : "00:00";
        } else {
            int mSeconds = (int)Math.floor(time / 1000.0f);
            int mMins = (int)Math.floor(mSeconds / 60.0f);

            mSeconds -= mMins * 60;

            // The remainder after whole seconds lies between 0 and 999 ms, so dividing by 100
            // gives a tenths digit from 0 to 9.
            int mFloatSeconds = (int)Math.floor((time - (mSeconds + mMins * 60) * 1000) * 1.0f / 100.0f);

            String mTotalMins = (mMins >= 10 ? "" : "0") + mMins;
            String mTotalSeconds = (mSeconds >= 10 ? "" : "0") + mSeconds;
            String mFloatTotalSeconds = "." + (mFloatSeconds >= 10 ? 0 : mFloatSeconds);
            if (isTotal) {
                return text + mTotalMins + ":" + mTotalSeconds + mFloatTotalSeconds;
            }
            return mTotalMins + ":" + mTotalSeconds + mFloatTotalSeconds;
        }
    }

    /**
     * Needs both metadata and a path. It hides the play button and starts the progress polling
     * chain.
     */
    public void startPlayback() {
        if (mediaInfo != null && videoPath != null) {
            try {
                playButton.setVisibility(View.INVISIBLE);
                videoView.start();
                scheduleProgressTick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts only when a video is set and actually playing. pausePlayback shows the play button
     * unconditionally instead.
     */
    public final void pauseIfPlaying() {
        try {
            if (videoView != null && videoPath != null && videoView.isPlaying()) {
                videoView.pause();
                playButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pausePlayback() {
        if (mediaInfo != null && videoPath != null) {
            try {
                playButton.setVisibility(View.VISIBLE);
                videoView.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * released is set first so that a running extractor stops at its next check. The handle
     * bitmaps are recycled and nulled so that initViews or setVideoPath decode fresh ones. reset
     * runs last to clear the path, the thumbnails and the playback.
     */
    public void release() {
        released = true;
        onSelectionChanged();
        if (seekBar != null) {
            seekBar.clearBitmaps();
        }
        if (leftHandleBitmap != null) {
            if (!leftHandleBitmap.isRecycled()) {
                leftHandleBitmap.recycle();
            }
            leftHandleBitmap = null;
        }
        if (rightHandleBitmap != null) {
            if (!rightHandleBitmap.isRecycled()) {
                rightHandleBitmap.recycle();
            }
            rightHandleBitmap = null;
        }
        recycleThumb(thumbView1);
        recycleThumb(thumbView2);
        recycleThumb(thumbView3);
        recycleThumb(thumbView4);
        recycleThumb(thumbView5);
        reset();
    }

    /**
     * Runs on a thread started by setVideoPath and grabs five frames at equal spacing. For a 10000
     * ms clip the spacing is 2000 ms, and getFrameAtTime, which takes microseconds, receives 0,
     * 2000000 and so on up to 8000000. Clips of 500 ms or shorter give a spacing of 100 or less
     * and get no thumbnails.
     */
    public class ThumbnailExtractor implements Runnable {
        public final VI_VideoCutView owner = VI_VideoCutView.this;
        /** The list of the pick that started this run; reset() and the next pick replace it. */
        public final List<Bitmap> frames = thumbnails;

        public void run() {
            if (videoPath != null && mediaInfo != null) {
                MediaMetadataRetriever retriever = null;
                try {
                    retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(videoPath);
                    int videoDuration = mediaInfo.getDuration();
                    int spaceTime = (int)(videoDuration * 1.0f / 5.0f);
                    if (spaceTime > 100) {
                        int thumbWidth = ScreenMetrics.dpToPx(getHostContext(VI_VideoCutView.this), 60.0f);
                        for (int i = 0; i < 5; i++) {
                            if (released) break;
                            long time = i * spaceTime * 1000L;
                            // CLOSEST_SYNC returns the nearest sync frame, which may lie some
                            // distance from the requested time.
                            Bitmap bitmap = retriever.getFrameAtTime(time, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

                            if (bitmap != null && !bitmap.isRecycled()) {
                                if (videoPath == null || released) {
                                    bitmap.recycle();
                                    continue;
                                }
                                {
                                    int frameW = bitmap.getWidth();
                                    int frameH = bitmap.getHeight();
                                    // Each thumbnail is a square with 60 dp sides, stored in
                                    // ARGB_4444.
                                    Bitmap destBm = Bitmap.createBitmap(thumbWidth, thumbWidth, Bitmap.Config.ARGB_4444);
                                    Canvas canvas = new Canvas(destBm);
                                    // Center-crop the frame to a square.
                                    int cropSize = frameW > frameH ? frameH : frameW;
                                    // For a 1920x1080 frame, cropSize is 1080, cropX is 420 and
                                    // cropY is 0, so the source rectangle (420, 0, 1500, 1080) is
                                    // scaled into the square.
                                    int cropX = (frameW - cropSize) / 2;
                                    int cropY = (frameH - cropSize) / 2;
                                    canvas.drawBitmap(bitmap, new Rect(cropX, cropY, cropX + cropSize, cropSize
                                                    + cropY), new Rect(0, 0, thumbWidth, thumbWidth),
                                            null);
                                    // The full frame is not needed once the crop is drawn, so it
                                    // is recycled at once.
                                    bitmap.recycle();
                                    // reset() sets thumbnails to null and the next pick replaces
                                    // them, so extraction stops for the rest of this run. The lock
                                    // is the one reset() and setVideoPath hold on the list.
                                    synchronized (thumbView1) {
                                        if (thumbnails != frames) {
                                            destBm.recycle();
                                            break;
                                        }
                                        thumbnails.add(destBm);
                                    }
                                }
                                // One post per frame, so the thumbnail slots are updated on the
                                // handler's thread as each frame arrives.
                                handler.post(new CutThumbnailRunnable(this));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The retriever is released even when extraction throws.
                    if (retriever != null) {
                        try {
                            retriever.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * One polling step. At or past selectionEnd it pauses and seeks back to the end. Otherwise it
     * moves the marker and reposts itself only while playing, so the chain ends once playback
     * stops. When the end is under 200 ms away, for example with an end of 12000 ms and a position
     * of 11850 ms, it schedules a pause-and-seek with a 150 ms delay, because the next 300 ms tick
     * would overshoot.
     */
    public class ProgressUpdater implements Runnable {
        public final VI_VideoCutView owner = VI_VideoCutView.this;

        public void run() {
            if (videoPath == null || mediaInfo == null) return;
            try {
                if (videoView != null) {
                    int cur = videoView.getCurrentPosition();
                    if (cur >= getSelectionEnd(VI_VideoCutView.this)) {
                        videoView.pause();
                        videoView.seekTo(getSelectionEnd(VI_VideoCutView.this));
                    } else {
                        syncSplitPosition(VI_VideoCutView.this);
                        if ((getSelectionEnd(VI_VideoCutView.this) - cur) < 200) {
                            handler.postDelayed(new CutPauseAndSeekRunnable(this), getSelectionEnd(VI_VideoCutView.this) - cur);
                        }
                        if (videoView.isPlaying()) {
                            refreshProgress(VI_VideoCutView.this);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each call starts a separate polling step 300 ms from now.
     */
    public final void scheduleProgressTick() {
        handler.postDelayed(new ProgressUpdater(), 300);
    }

    /**
     * videoPath and the thumbnail list are cleared together under the lock, so the extractor sees
     * either both or neither. Setting thumbnails to null makes its identity check fail, which
     * stops it. Playback is stopped only when a clip was loaded.
     */
    public void reset() {
        mediaItem = null;
        synchronized (thumbView1) {
            videoPath = null;
            recycleThumb(thumbView1);
            recycleThumb(thumbView2);
            recycleThumb(thumbView3);
            recycleThumb(thumbView4);
            recycleThumb(thumbView5);
            if (thumbnails != null) {
                for (int i = 0, count = thumbnails.size(); i < count; i++) {
                    // Removing index 0 count times empties the list while each bitmap is recycled.
                    Bitmap bitmap = thumbnails.remove(0);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                thumbnails = null;
            }
        }
        initRange(0, 100,100);
        if (mediaInfo != null) {
            try {
                videoView.stopPlayback();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (seekBar != null) {
            // The listener is detached before the bar returns to the 0..100 placeholder range.
            seekBar.setOnSeekChangeListener(null);
            seekBar.setRange(0, 100);
            seekBar.setVideoDuration(100);
        }
        mediaInfo = null;
    }

    /**
     * A null item clears only the path and leaves the previous mediaItem in place. With a path and
     * a player, the full setup runs: metadata, range, seek bar, item fields, playback, thumbnails
     * and polling.
     */
    public void setVideoPath(VideoMediaItem mediaItem) {
        if (mediaItem == null) {
            videoPath = null;
        } else {
            this.mediaItem = mediaItem;
            this.videoPath = mediaItem.getFilePath();
        }
        if (videoPath != null && videoView != null) {
            try {
                // Cleared first, so a failed loadVideo leaves it null and the rest of the setup is
                // skipped.
                mediaInfo = null;
                initRange(0,100,100);
                loadVideo(videoPath);
                if (mediaInfo != null) {
                    selectionStart = 0;
                    selectionEnd = mediaInfo.getDuration();
                    if (seekBar != null) {
                        // The listener is removed while the range and duration change, and
                        // attached again afterwards.
                        seekBar.setOnSeekChangeListener(null);
                        seekBar.setRange(0, mediaInfo.getDuration());
                        seekBar.setVideoDuration(mediaInfo.getDuration());
                        if (leftHandleBitmap == null || leftHandleBitmap.isRecycled()) {
                            leftHandleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.video_cut_left);
                        }
                        if (rightHandleBitmap == null || rightHandleBitmap.isRecycled()) {
                            rightHandleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.video_cut_right);
                        }
                        seekBar.setBitmaps(leftHandleBitmap, rightHandleBitmap);
                        seekBar.setOnSeekChangeListener(new CutSeekBarListener(this));
                        seekBar.invalidate();
                    }
                    // Copies the width, height, duration and rotation reported by the metadata
                    // into the media item.
                    if ((int)mediaInfo.getWidth() != mediaItem.getWidth()) {
                        mediaItem.setWidth((int)mediaInfo.getWidth());
                    }
                    if ((int)mediaInfo.getHeight() != mediaItem.getHeight()) {
                        mediaItem.setHeight((int)mediaInfo.getHeight());
                    }
                    if (mediaInfo.getDuration() != mediaItem.getDuration()) {
                        mediaItem.setDuration(mediaInfo.getDuration());
                    }
                    mediaItem.setRotation((int)mediaInfo.getRotation());
                    videoView.stopPlayback();
                    videoView.setVideoPath(videoPath);
                    videoView.start();
                    playButton.setVisibility(View.INVISIBLE);
                    if (mediaItem != null) {
                        recycleThumb(thumbView1);
                        recycleThumb(thumbView2);
                        recycleThumb(thumbView3);
                        recycleThumb(thumbView4);
                        recycleThumb(thumbView5);
                        // The new list is created under the lock before the extractor is
                        // constructed, because the extractor's frames field captures the list at
                        // construction time.
                        synchronized (thumbView1) {
                            if (thumbnails != null) {
                                for (int i = 0, count = thumbnails.size(); i < count; i++) {
                                    Bitmap bitmap = thumbnails.remove(0);
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        bitmap.recycle();
                                    }
                                }
                                thumbnails = null;
                            }
                            thumbnails = new ArrayList<Bitmap>();
                        }
                        new Thread(new ThumbnailExtractor()).start();
                    }
                    scheduleProgressTick();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Detaches the drawable and clears the image before recycling the bitmap, so the view no
     * longer holds the bitmap when it is recycled. The drawable must be a BitmapDrawable, or the
     * cast fails.
     */
    public final void recycleThumb (ImageView thumb) {
        if (thumb != null) {
            BitmapDrawable imageDrawable = (BitmapDrawable) thumb.getDrawable();
            if (imageDrawable != null) {
                thumb.setBackgroundResource(0);
                imageDrawable.setCallback(null);
                Bitmap bitmap = imageDrawable.getBitmap();
                thumb.setImageBitmap(null);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }


    /**
     * Within this class only onSelectionChanged is called, from applySelection.
     */
    public interface OnCutClickListener {
        void onConfirm(VideoMediaItem mediaItem);
        void onCancel();
        void onSelectionChanged(int start, int selectStart, int selectStop);
        void onPreviewStop();
    }
}
