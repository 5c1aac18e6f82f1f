/*
 * Runs the last step of an edit: it saves the result through ConvertService, shows the save
 * progress, and then lets the user preview, share or set the file as a ringtone. onCreate picks
 * one of two paths. An "uri" extra points at a finished file, while a VideoConvertParam extra
 * describes an output that may still need converting. ConvertReceiver turns the service's state
 * broadcasts into progress messages, success handling or a finish with a result. The converting,
 * cancelled and deleteOnDestroy flags, the output path and the preview MediaPlayer are shared by
 * the dialogs, listeners and lifecycle callbacks. Static helpers at the end read and set these
 * members from other classes.
 */
package com.rensavo.muisc.videoeditor.video.effect.valtatro.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;

import app.video.recorder.StubPreview;
import app.valtatro.listener.ShareScanListener;
import app.valtatro.listener.ShareSaveClickListener;
import app.valtatro.listener.ShareHintClickListener;
import app.valtatro.listener.ShareStartClickListener;
import app.valtatro.listener.ShareRetryClickListener;
import app.valtatro.listener.ShareThumbnailListener;
import app.valtatro.listener.StartConvertRunnable;
import app.valtatro.listener.ConvertHandler;
import app.valtatro.listener.ConvertTimeoutRunnable;
import app.valtatro.listener.ShareMediaScanListener;
import app.valtatro.listener.ShareDialog;
import app.valtatro.listener.HideLoadingRunnable;
import app.valtatro.listener.DismissClickListener;
import app.valtatro.listener.ShareConfirmListener;
import app.valtatro.listener.CloseClickListener;
import app.valtatro.listener.SaveConfirmClickListener;
import app.valtatro.listener.MediaScanListener;
import app.valtatro.listener.ShareRadioListener;
import app.valtatro.listener.ExitDialogClickListener;
import app.valtatro.listener.DialogDismissClickListener;
import app.valtatro.listener.ShareTypeConfirmListener;
import app.valtatro.listener.SharePackageScanListener;
import app.valtatro.listener.PlaybackCompletionListener;
import app.valtatro.listener.ToggleClickListener;
import app.valtatro.listener.ProgressSeekListener;
import app.valtatro.listener.PlayerReleaseListener;
import app.image.cache.ImageCacheUtil;
import app.util.log.ScreenMetrics;
import app.bitmap.loader.ToastCompat;
import app.util.apps.PackageChecker;
import app.util.share.SharePackages;

import com.rensavo.muisc.videoeditor.video.effect.MvVideoApplication;
import com.rensavo.muisc.videoeditor.video.effect.R;

import java.io.File;
import java.util.List;

import org.ixvoro.slideshow.save.ConvertService;
import org.ixvoro.slideshow.save.VideoConvertParam;
import org.ixvoro.slideshow.save.VideoSaveProgressView;

/**
 * Proc modes 0, 3 and 4 take the video branches throughout (video hint, video/mp4 shares), and
 * every other mode is handled as audio, with modes 1 and 2 also getting the ringtone action.
 */
public class ShareActivity extends BaseLoadingActivity {
    /**
     * Set in initFromIntent: video_save_hint for proc modes 0, 3 and 4, audio_save_hint for every
     * other mode.
     */
    public String hintText;
    public Handler handler;
    /**
     * True from the moment initFromIntent schedules a conversion until the receiver reports
     * finish, stop or failure. While it is set, insertVideoIntoMediaStore does nothing and
     * showExitDialog offers the abort dialog.
     */
    public boolean converting;
    /**
     * Changed only through setSlideFlow. Together with clearTop it chooses between starting
     * ValtaTroLib, result 2008 and result 2007 whenever the activity closes itself.
     */
    public boolean slideFlow;
    public boolean clearTop;
    /**
     * Set by showExitDialog. A later SERVER_FINISH broadcast then closes the activity with isSaved
     * false instead of reporting a failed save.
     */
    public boolean cancelled;
    /**
     * When true at onDestroy, the output file is deleted. showExitDialog sets it during a
     * conversion, and a FINISHED broadcast clears it.
     */
    public boolean deleteOnDestroy;
    /**
     * Restored from the "isAlreadySaved" key that onSaveInstanceState writes, so a recreated
     * activity shows the saved state instead of converting again, provided the output file still
     * exists.
     */
    public boolean alreadySaved;
    /**
     * Receives the clamped progress steps (0 to 99) from ConvertReceiver, plus a message with arg1
     * 111 once the conversion has finished.
     */
    public Handler progressHandler;
    /**
     * Carries the delayed StartConvertRunnable, the 2000 ms timeout and the ProgressTicker chain.
     * onDestroy clears all its callbacks.
     */
    public Handler delayHandler;
    public ConvertReceiver convertReceiver;
    public FrameLayout previewLayout;
    public ImageView previewImage;
    public TextView shareHintText;
    public RelativeLayout progressLayout;
    public VideoSaveProgressView saveProgressView;
    public TextView progressPercentText;
    public TextView saveTitleText;
    public TextView savingPathText;
    /**
     * Filled by showPreviewDialog and null until then. preparePreview, seekPreview and
     * ProgressTicker write to these views.
     */
    public ImageView playToggle;
    public SeekBar seekBar;
    public TextView timeText;

    public FrameLayout loadingFrame;

    public VideoConvertParam convertParam;

    /**
     * The file being saved or shared, taken from the "uri" extra or from
     * convertParam.outputFileName. Every share path first checks that this file exists.
     */
    public String videoPath;

    /**
     * Recycled and cleared in onDestroy if it has been set.
     */
    public Bitmap thumbnail;
    public MediaPlayer mediaPlayer;

    /**
     * Length of the preview in milliseconds, as MediaPlayer reports it. It is also the seek bar
     * maximum.
     */
    public int duration;
    /**
     * True when the activity was opened with an "uri" extra. In that case convertParam is never
     * read for mime types, and shares always go out as video/mp4.
     */
    public boolean fromUri;
    public boolean saveStarted;
    /**
     * Switches the share buttons to their alternative targets and makes button_extra open a
     * generic chooser.
     */
    public boolean sharePending;

    /**
     * The no-argument Handlers bind to the looper of the thread that builds the activity, which
     * for a framework-created activity is the main thread. ConvertHandler and
     * ConvertTimeoutRunnable receive this activity at construction.
     */
    public ShareActivity() {
        handler = new Handler();
        converting = false;
        this.saveStarted = false;
        sharePending = false;
        slideFlow = false;
        clearTop = false;
        cancelled = false;
        alreadySaved = false;
        fromUri = false;
        needWriteSettings = false;
        convertReceiver = null;
        progressHandler = new ConvertHandler(this);
        delayHandler = new Handler();
        timeoutRunnable = new ConvertTimeoutRunnable(this);
        unusedIndex = 0;
        unusedCounter = 0;
        unusedHolder = null;
        lastTime = 0L;
        deleteOnDestroy = false;
        thumbnail = null;
        mediaPlayer = null;
        duration = 0;
        playToggle = null;
        seekBar = null;
        timeText = null;
        trackingTouch = false;
    }

    /**
     * Binds every button to its listener and caches the views that updateProgress and
     * showSaveResult later change. It must run before initFromIntent, which writes to these views.
     */
    public void initViews() {
        findViewById(R.id.share_upward_layout).setOnClickListener(new ExitDialogClickListener(this));
        findViewById(R.id.share_ok_confirm).setOnClickListener(new ShareSaveClickListener(this));
        // The inner listeners are built through their ExitDialogClickListener constructor with
        // null, which only delegates to the no-argument constructor.
        findViewById(R.id.dialog_button_action).setOnClickListener(new ActionClickListener(null));
        findViewById(R.id.button_save).setOnClickListener(new SaveClickListener(null));
        findViewById(R.id.dialog_button_save_as).setOnClickListener(new SaveAsClickListener(null));
        findViewById(R.id.button_extra).setOnClickListener(new ShareChooserClickListener(null));
        findViewById(R.id.dialog_button_video).setOnClickListener(new ShareVideoClickListener(null));
        // The share list takes 85% of the screen width, so a 1080 px wide screen gives (int)(1080
        // * 0.85f) = 918 px.
        findViewById(R.id.share_list_layout).getLayoutParams().width = (int) (ScreenMetrics.getScreenWidth(this) * 0.85f);
        setupExtraViews();
        loadingFrame = findViewById(R.id.share_loading_frame);
        // The loading frame starts hidden and stays so until initFromIntent decides a conversion
        // is needed. The receiver hides it again when the conversion finishes.
        loadingFrame.setOnClickListener(new ShareHintClickListener(this));
        loadingFrame.setVisibility(View.INVISIBLE);
        findViewById(R.id.share_gp_pic).setOnClickListener(new ShareStartClickListener(this));
        progressLayout = findViewById(R.id.share_progress_layout);
        saveProgressView = findViewById(R.id.share_save_progress_view);
        progressPercentText = findViewById(R.id.share_progress_info_text);
        saveTitleText = findViewById(R.id.slide_title_text);
        savingPathText = findViewById(R.id.share_paths_text);
        previewLayout = findViewById(R.id.share_preview_layout);
        previewImage = findViewById(R.id.share_preview_image);
        previewImage.setOnClickListener(new ShareRetryClickListener(this));
        shareHintText = findViewById(R.id.test_text_view);
    }

    /**
     * Swaps the progress layout for the preview and loads a thumbnail of the output. It inserts a
     * MediaStore video row keyed by the file path and hands the returned uri to Glide. If the file
     * is missing it returns before the share hint is set.
     */
    public void showSaveResult() {
        this.progressLayout.setVisibility(View.GONE);
        this.previewLayout.setVisibility(View.VISIBLE);
        File videoFile = new File(videoPath);
        if (!videoFile.exists()) {
            return;
        }
        try {
            ContentValues values = new ContentValues(1);
            values.put(MediaStore.MediaColumns.DATA, videoFile.getAbsolutePath());
            Uri uri = this.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                Glide.with(this).load(uri).into(this.previewImage);
            } else {
                // No media store entry yet, so the thumbnail is loaded once the file is scanned
                try {
                    // The scan listener gets the activity and so can finish the thumbnail load
                    // once the scanner has the file. Failures to start the scan are ignored.
                    MediaScannerConnection.scanFile(
                            getApplicationContext(), new String[]{this.videoPath}, null, new ShareThumbnailListener(this));
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Everything after the last '/' is the file name, so "/a/b/out.mp4" yields "out.mp4". A
        // path with no '/' gives index -1 + 1 = 0, the whole path.
        String videoName = this.videoPath.substring(this.videoPath.lastIndexOf('/') + 1);
        String sharePath = "Share to : " + this.getResources().getString(R.string.app_name) + "/\n" + videoName;
        this.shareHintText.setText(sharePath);
    }

    /**
     * Before Android 6 the ringtone is written at once. From Android 6 it needs the WRITE_SETTINGS
     * grant. Without it, the system settings screen for this package opens with the ringtone type
     * as request code, and needWriteSettings marks that onActivityResult must finish the job.
     */
    public final void applyRingtone(final Activity activity, final int type) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                setAsRingtone(type);
            } else {
                if (Settings.System.canWrite(activity)) {
                    setAsRingtone(type);
                } else {
                    this.needWriteSettings = true;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivityForResult(intent, type);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses an existing MediaStore entry for the output if ImageCacheUtil finds one, flagging it
     * for the requested type. Otherwise it inserts a new audio row built from the file and the
     * convert parameters. A non-null uri then becomes the system default for that type.
     */
    public final void setAsRingtone(final int type) {
        Uri uri = ImageCacheUtil.findMediaUri(this, this.videoPath);
        if (uri != null) {
            final ContentValues values = new ContentValues(1);
            switch (type) {
                case RingtoneManager.TYPE_RINGTONE:
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, Boolean.valueOf(true));
                    break;
                case RingtoneManager.TYPE_NOTIFICATION:
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, Boolean.valueOf(true));
                    break;
                case RingtoneManager.TYPE_ALARM:
                    values.put(MediaStore.Audio.Media.IS_ALARM, Boolean.valueOf(true));
                    break;
            }
            this.getContentResolver().update(uri, values, null, null);
        } else {
            // Only this branch reads convertParam, so it needs the param-based path rather than
            // the "uri" one.
            File k = new File(this.videoPath);
            long filesize = k.length();
            String mime = this.convertParam.isSaveAsMp3 ? "audio/mpeg" : "audio/wav";
            String arstr = "" + this.getResources().getText(R.string.app_name);
            ContentValues cv = new ContentValues();
            cv.put(MediaStore.MediaColumns.DATA, this.videoPath);
            cv.put(MediaStore.MediaColumns.TITLE, k.getName());
            cv.put(MediaStore.MediaColumns.SIZE, filesize);
            cv.put(MediaStore.Audio.Media.ARTIST, arstr);
            // The stored duration is the trimmed span: startMiSec 5000 and endMiSec 35000 give
            // 30000.
            cv.put(MediaStore.Audio.Media.DURATION, this.convertParam.endMiSec - this.convertParam.startMiSec);
            cv.put(MediaStore.MediaColumns.MIME_TYPE, mime);
            // Exactly one of the three flags is true, matching the requested type, and the row is
            // never marked as music.
            cv.put(MediaStore.Audio.Media.IS_RINGTONE, Boolean.valueOf(type == RingtoneManager.TYPE_RINGTONE));
            cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, Boolean.valueOf(type == RingtoneManager.TYPE_NOTIFICATION));
            cv.put(MediaStore.Audio.Media.IS_ALARM, Boolean.valueOf(type == RingtoneManager.TYPE_ALARM));
            cv.put(MediaStore.Audio.Media.IS_MUSIC, Boolean.valueOf(false));
            uri = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());
            uri = this.getContentResolver().insert(uri, cv);
        }
        // A null uri here means either path failed to produce a MediaStore entry. Only a non-null
        // uri is passed to setActualDefaultRingtoneUri.
        if (uri == null) {
            ToastCompat.showText(this, "Set failed!", Toast.LENGTH_SHORT);
        } else {
            RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);
            ToastCompat.showText(this, "Set success!", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Builds the ringtone type picker. The confirm listener receives the radio group and the
     * dialog, so it can read the choice and close the dialog.
     */
    public final void showRingtoneDialog() {
        final Dialog ringtoneDialog = new Dialog(this, R.style.ShareDialogTheme);
        final View setView = View.inflate(this, R.layout.dialog_set_ringtone, null);
        ringtoneDialog.setContentView(setView);
        final RadioGroup typeGroup = setView.findViewById(R.id.select_ringtone_group);
        typeGroup.setOnCheckedChangeListener(new ShareRadioListener(this, setView));
        setView.findViewById(R.id.dialog_cancel).setOnClickListener(new DialogDismissClickListener(this, ringtoneDialog));
        setView.findViewById(R.id.dialog_confirm).setOnClickListener(new ShareTypeConfirmListener(this, typeGroup, ringtoneDialog));
        ringtoneDialog.show();
        // Size and gravity are applied after show(), once the dialog has its window, giving a
        // centred 300 by 260 dp box.
        final Window dialogWindow = ringtoneDialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(R.drawable.share_dialog_bg);
        final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ScreenMetrics.dpToPx(this, 300.0f);
        lp.height = ScreenMetrics.dpToPx(this, 260.0f);
        ringtoneDialog.getWindow().setAttributes(lp);
    }

    /**
     * Shows the saved path with a small player for the output file, sized 300 by 170 dp.
     */
    public final void showPreviewDialog() {
        final Dialog previewDialog = new Dialog(this, R.style.ShareDialogTheme);
        final LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View optionView = inflater.inflate(R.layout.dialog_audio_preview, null);
        previewDialog.setContentView(optionView);
        String videoName = this.videoPath.substring(this.videoPath.lastIndexOf('/') + 1);
        String sharePath = "" + this.getResources().getString(R.string.saved_to_tip) + " : " + this.getResources().getString(R.string.app_name) + "/\n" + videoName;
        ((TextView) optionView.findViewById(R.id.preview_info_text)).setText(sharePath);
        // These three views must be assigned before preparePreview, which sets the seek bar
        // maximum and the time text on them.
        this.playToggle = optionView.findViewById(R.id.sound_toggle);
        this.seekBar = optionView.findViewById(R.id.seeker);
        this.timeText = optionView.findViewById(R.id.timer_Text);
        optionView.findViewById(R.id.sound_layout).setOnClickListener(new ToggleClickListener(this));
        this.seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
        // The dismiss listener receives the activity, so closing the dialog can reach the player
        // held in mediaPlayer.
        previewDialog.setOnDismissListener(new PlayerReleaseListener(this));
        this.preparePreview();
        previewDialog.show();
        final Window dialogWindow = previewDialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(R.drawable.share_dialog_bg);
        final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ScreenMetrics.dpToPx(this, 300.0f);
        lp.height = ScreenMetrics.dpToPx(this, 170.0f);
        previewDialog.getWindow().setAttributes(lp);
    }

    /**
     * Drops any earlier player and creates a fresh one for convertParam.outputFileName.
     * MediaPlayer.create returns null on failure, so the following getDuration then throws and
     * lands in the catch.
     */
    public void preparePreview() {
        try {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.release();
            }
            this.mediaPlayer = MediaPlayer.create(this, Uri.parse(this.convertParam.outputFileName));
            this.duration = this.mediaPlayer.getDuration();
            this.mediaPlayer.setVolume(1.0f, 1.0f);
            this.seekBar.setMax(this.duration);
            // Minutes and seconds from milliseconds: a duration of 75500 gives 75500 / 1000 = 75,
            // shown as "01:15".
            this.timeText.setText(String.format("%02d:%02d", this.duration / 1000 / 60, this.duration / 1000 % 60));
            this.mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (this.mediaPlayer != null) {
                    this.mediaPlayer.release();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Moves playback to the given millisecond and shows the same mm:ss text, so 30000 shows
     * "00:30". Does nothing before a player exists.
     */
    public final void seekPreview(final int seek) {
        if (this.mediaPlayer != null) {
            try {
                this.mediaPlayer.seekTo(seek);
                this.timeText.setText(String.format("%02d:%02d", seek / 1000 / 60, seek / 1000 % 60));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * If start fails, the player is released and cleared, so later calls fall through the null
     * check until preparePreview runs again.
     */
    public final void playPreview() {
        if (this.mediaPlayer != null) {
            try {
                this.mediaPlayer.setVolume(1.0f, 1.0f);
                this.mediaPlayer.start();
                this.mediaPlayer.setLooping(false);
            } catch (Exception e) {
                e.printStackTrace();
                if (this.mediaPlayer != null) {
                    this.mediaPlayer.release();
                    this.mediaPlayer = null;
                }
            }
        }
    }

    /**
     * Volume is set to zero before pausing, and playPreview restores it to full before starting. A
     * player that is not playing is left untouched.
     */
    public final void pausePreview() {
        if (this.mediaPlayer != null) {
            try {
                if (this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.setVolume(0.0f, 0.0f);
                    this.mediaPlayer.pause();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (this.mediaPlayer != null) {
                    this.mediaPlayer.release();
                    this.mediaPlayer = null;
                }
            }
        }
    }

    /**
     * Opens the saved video in an external viewer. It first inserts a MediaStore row for the file
     * and opens the returned uri. If the insert returns null, it scans the file instead and lets
     * ShareScanListener continue. It does nothing while a conversion runs or when the file is
     * absent.
     */
    public final void insertVideoIntoMediaStore() {
        if (this.converting) {
            return;
        }
        if (this.videoPath == null) {
            return;
        }

        File videoFile = new File(this.videoPath);
        if (!videoFile.exists()) {
            return;
        }
        try {
            ContentValues values = new ContentValues(1);
            values.put(MediaStore.MediaColumns.DATA, videoFile.getAbsolutePath());
            Uri uri = this.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                openVideoUri(uri);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            MediaScannerConnection.scanFile(
                    getApplicationContext(), new String[]{this.videoPath}, null, new ShareScanListener(this));
        } catch (Exception e) {
        }
    }

    /**
     * Called by ConvertReceiver once a conversion finishes, so the new file enters the media
     * index. Any throwable from the scanner is ignored.
     */
    public final void scanVideoFile(String path) {
        try {
            MediaScannerConnection.scanFile(this, new String[]{path}, null, new MediaScanListener(this));
        } catch (Throwable t) {
        }
    }

    public final void openVideoUri(Uri uri) {
        if (uri != null) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "video/*");
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the uri with ACTION_SEND and no target package or chooser. The mime type follows the
     * same order as shareToPackage: "uri" launches and proc modes 0, 3 and 4 use video/mp4, and
     * the audio modes use audio/mp3 or audio/wav by isSaveAsMp3.
     */
    public final void shareVideoUri(Uri uri) {
        Intent videoIntent = new Intent();
        videoIntent.setAction(Intent.ACTION_SEND);
        videoIntent.putExtra(Intent.EXTRA_STREAM, uri);
        videoIntent.setPackage(null);
        if (this.fromUri) {
            videoIntent.setType("video/mp4");
            videoIntent.putExtra(Intent.EXTRA_TITLE, "Share Video");
        } else if (this.convertParam.procMode == 0
                || this.convertParam.procMode == 3
                || this.convertParam.procMode == 4) {
            videoIntent.setType("video/mp4");
            videoIntent.putExtra(Intent.EXTRA_TITLE, "Share Video");
        } else if (this.convertParam.isSaveAsMp3) {
            videoIntent.setType("audio/mp3");
            videoIntent.putExtra(Intent.EXTRA_TITLE, "Share Audio");
        } else {
            videoIntent.setType("audio/wav");
            videoIntent.putExtra(Intent.EXTRA_TITLE, "Share Audio");
        }
        videoIntent.putExtra(Intent.EXTRA_TEXT, this.getResources().getString(R.string.app_name));
        startActivity(videoIntent);
    }

    /**
     * Same intent as shareVideoUri but restricted to packageName and started for a result with
     * request code 10001. saveVideoAs checks first that the package is installed.
     */
    public final void shareToPackage(final String packageName, final Uri uri) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setPackage(packageName);
        if (this.fromUri) {
            shareIntent.setType("video/mp4");
            shareIntent.putExtra(Intent.EXTRA_TITLE, "Share Video");
        } else if (this.convertParam.procMode == 0
                || this.convertParam.procMode == 3
                || this.convertParam.procMode == 4) {
            shareIntent.setType("video/mp4");
            shareIntent.putExtra(Intent.EXTRA_TITLE, "Share Video");
        } else if (this.convertParam.isSaveAsMp3) {
            shareIntent.setType("audio/mp3");
            shareIntent.putExtra(Intent.EXTRA_TITLE, "Share Audio");
        } else {
            shareIntent.setType("audio/wav");
            shareIntent.putExtra(Intent.EXTRA_TITLE, "Share Audio");
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, this.getResources().getString(R.string.app_name));
        this.startActivityForResult(shareIntent, 10001);
    }

    /**
     * Returns true when any running service's class name equals className, and false for an empty
     * or null list. On Android 8 and later getRunningServices lists only the caller's own
     * services.
     */
    public boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        ActivityManager activityManager
                = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(Integer.MAX_VALUE);

        if (serviceList == null || !(serviceList.size() > 0)) {
            return false;
        }

        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().toString().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    public final boolean isConvertServiceRunning() {
        // ConvertService.ACTION_INTENT_RECEIVER is the string matched against the running service
        // class names.
        return this.isServiceRunning(this, ConvertService.ACTION_INTENT_RECEIVER);
    }

    /**
     * Shows the progress layout over the preview and sets the percentage, so 42 shows "42%" in
     * both the progress text and the title.
     */
    public void updateProgress(final int progress) {
        this.progressLayout.setVisibility(View.VISIBLE);
        this.previewLayout.setVisibility(View.INVISIBLE);
        this.saveProgressView.setCurrent(progress);
        final String progressText = "" + progress + "%";
        this.progressPercentText.setText(progressText);
        this.saveTitleText.setText("Save Video：" + progressText);
        // The text after the last slash is the file name, so "/x/y/clip.mp4" gives "clip.mp4".
        String slideTitle = this.videoPath.substring(this.videoPath.lastIndexOf('/') + 1);
        String hint = "Share to : " + this.getResources().getString(R.string.app_name) + "/\n" + slideTitle;
        this.savingPathText.setText(hint);
    }

    /**
     * Reads the convert parameters and decides between converting and showing the saved result. A
     * missing param shows a toast and finishes, but the receiver is still registered afterwards,
     * and onDestroy unregisters it.
     */
    public final void initFromIntent() {
        this.convertParam = (VideoConvertParam) this.getIntent().getParcelableExtra("param");
        if (this.convertParam == null) {
            ToastCompat.showText(this, "video param is nulll", Toast.LENGTH_LONG);
            this.finish();
        } else {
            // Proc modes 1 and 2 mark dialog_view as selected. Other modes leave it as the layout
            // sets it.
            if (this.convertParam.procMode == 1) {
                this.findViewById(R.id.dialog_view).setSelected(true);
            } else if (this.convertParam.procMode == 2) {
                this.findViewById(R.id.dialog_view).setSelected(true);
            }
            this.videoPath = this.convertParam.outputFileName;
            // The output counts as saved if the intent says so or the restored state says so, but
            // only while the file exists. For example, isSaved true with a deleted output falls
            // back to converting.
            boolean isSaved = this.getIntent().getBooleanExtra("isSaved", false);
            if (this.alreadySaved) {
                isSaved = true;
            }
            if (isSaved) {
                try {
                    final File f = new File(this.convertParam.outputFileName);
                    if (!f.exists()) {
                        isSaved = false;
                    }
                } catch (Exception e) {
                    isSaved = false;
                    e.printStackTrace();
                }
            }
            if (!isSaved) {
                this.saveStarted = false;
                if (this.convertParam.procMode == 0
                        || this.convertParam.procMode == 3
                        || this.convertParam.procMode == 4) {
                    this.hintText = this.getResources().getString(R.string.video_save_hint);
                } else {
                    this.hintText = this.getResources().getString(R.string.audio_save_hint);
                }
                updateProgress(0);
                this.loadingFrame.setVisibility(View.VISIBLE);
                // converting is raised here, before the service starts, so a back press in between
                // already offers the abort dialog.
                this.converting = true;
                showLoading();
                // Conversion is started 100 ms later by StartConvertRunnable rather than inline.
                this.delayHandler.postDelayed(new StartConvertRunnable(this), 100L);
            } else {
                this.showSavedState();
            }
        }
        this.registerConvertReceiver();
    }

    /**
     * Marks the screen as saved, fills the preview and toasts the saved path. It is used both for
     * "uri" launches and for outputs already on disk.
     */
    public final void showSavedState() {
        this.findViewById(R.id.share_saved_mark).setVisibility(View.VISIBLE);
        this.showSaveResult();
        final int lastIndex = this.videoPath.lastIndexOf('/');
        final String slideTitle = this.videoPath.substring(lastIndex + 1);
        final String hint = this.getResources().getString(R.string.saved_to_tip) + " : "+ this.getResources().getString(R.string.app_name) +"/\n" + slideTitle;
        ToastCompat.showText(this, hint, Toast.LENGTH_LONG);
    }

    /**
     * On Android 13 and later the receiver is registered as not exported, so only broadcasts from
     * this app reach it. Older versions use the plain registration.
     */
    public final void registerConvertReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        this.convertReceiver = new ConvertReceiver();
        intentFilter.addAction(ConvertService.ACTION_INTENT_RECEIVER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(this.convertReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(this.convertReceiver, intentFilter);
        }
    }

    /**
     * The timeout runnable is queued 2000 ms ahead before the service starts. The screen is kept
     * on until the receiver reports finish or stop. From Android 8 the service must be started as
     * a foreground service.
     */
    public final void startConvertService() {
        this.delayHandler.postDelayed(this.timeoutRunnable, 2000L);
        Intent intent = new Intent(this.getApplicationContext(), ConvertService.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("param", this.convertParam);
        intent.putExtras(bundle);
        this.keepScreenOn();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            this.startService(intent);
        }
    }

    /**
     * If the service is running, this only stops it and the activity closes only if stopService
     * throws. Otherwise it closes right away through finishWithResult.
     */
    public final void stopConvertService() {
        if (this.isConvertServiceRunning()) {
            try {
                this.stopService(new Intent(this, ConvertService.class));
            } catch (Exception e) {
                e.printStackTrace();
                this.finishWithResult();
            }
        } else {
            this.finishWithResult();
        }
    }

    /**
     * A slide flow with clear_top starts ValtaTroLib and sets no result. A slide flow alone
     * returns 2008, and every other case returns 2007. All of these carry isSaved and share_home
     * set to true, and the activity always finishes.
     */
    public final void finishWithResult() {
        if (this.videoPath != null && this.videoPath.length() > 3) {
            File f = new File(this.videoPath);
            if (!f.exists()) {
                MvVideoApplication application = (MvVideoApplication) this.getApplication();
                if (application != null && application.extraInfo != null) {
                    int extraSize = application.extraInfo.length();
                }
            }
        }
        Intent data = new Intent();
        data.putExtra("share_home", true);
        data.putExtra("isSaved", true);
        if (this.slideFlow) {
            if (this.clearTop) {
                Intent i = new Intent(this, ValtaTroLib.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(i);
            } else {
                this.setResult(2008, data);
            }
        } else {
            this.setResult(2007, data);
        }
        this.finish();
    }

    /**
     * Paired with keepScreenOn in startConvertService. The receiver clears the flag on finish and
     * on every stop state.
     */
    public final void clearKeepScreenOn() {
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public final void keepScreenOn() {
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Hides the loading overlay on the UI thread and marks the session as cancelled. During a
     * conversion it also arms deletion of the partial file and offers the abort dialog. Otherwise
     * it offers the exit dialog for a saved file.
     */
    public final void showExitDialog() {
        this.runOnUiThread(new HideLoadingRunnable(this));
        this.cancelled = true;
        if (this.converting) {
            this.deleteOnDestroy = true;
        }
        if (this.converting) {
            // Any ShareDialog already added under the same tag is removed first, so repeated back
            // presses do not stack dialogs.
            final String dialogTag = ShareDialog.class.getName();
            FragmentManager fm = this.getSupportFragmentManager();
            final Fragment oldDlg = fm.findFragmentByTag(dialogTag);
            if (oldDlg != null && oldDlg.isAdded()) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(oldDlg);
                ft.commit();
            }
            final ShareDialog dlg = ShareDialog.newInstance();
            dlg.setTitle(this.getString(R.string.tip_exit_title));
            dlg.setSubtitle(this.getString(R.string.extract_abort_tips));
            dlg.setFirstListener(new DismissClickListener(this, dlg));
            dlg.setSecondListener(new ShareConfirmListener(this, dlg));
            // show() throws IllegalStateException when the activity state has already been saved.
            // That case is logged and no dialog appears.
            try {
                dlg.show(fm, dialogTag);
            } catch (IllegalStateException e2) {
                e2.printStackTrace();
            }
        } else {
            if (this.videoPath != null && this.videoPath.length() > 3) {
                final File recordFile = new File(this.videoPath);
                if (!recordFile.exists()) {
                    final MvVideoApplication application = (MvVideoApplication) this.getApplication();
                    if (application != null && application.extraInfo != null) {
                        final int recordSize = application.extraInfo.length();
                    }
                }
            }
            final String dialogTag2 = ShareDialog.class.getName();
            FragmentManager fm2 = this.getSupportFragmentManager();
            final Fragment oldDlg2 = fm2.findFragmentByTag(dialogTag2);
            if (oldDlg2 != null && oldDlg2.isAdded()) {
                FragmentTransaction ft2 = fm2.beginTransaction();
                ft2.remove(oldDlg2);
                ft2.commit();
            }
            final ShareDialog dlg2 = ShareDialog.newInstance();
            dlg2.setTitle(this.getString(R.string.tip_exit_title));
            dlg2.setSubtitle(this.getString(R.string.ask_exit_saved));
            dlg2.setFirstListener(new CloseClickListener(this, dlg2));
            dlg2.setSecondListener(new SaveConfirmClickListener(this, dlg2));
            try {
                dlg2.show(fm2, dialogTag2);
            } catch (IllegalStateException e3) {
                e3.printStackTrace();
            }
        }
    }

    /**
     * Stores the app-wide MvVideoApplication.videoSaved flag, which the receiver sets when a
     * conversion finishes. onCreate reads it back as alreadySaved.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        if (outState != null) {
            outState.putBoolean("isAlreadySaved", MvVideoApplication.videoSaved);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back opens the exit dialog. super.onKeyDown is never called, and false is returned
        // for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.showExitDialog();
        }
        return false;
    }

    /**
     * Order matters: the partial output is deleted while deleteOnDestroy is still set, and the
     * player is released before the receiver and service are torn down. Pending delayed work is
     * cancelled last, so no StartConvertRunnable, timeout or ticker runs after destruction.
     */
    @Override
    public void onDestroy() {
        this.hideLoading();
        if (this.thumbnail != null) {
            if (!this.thumbnail.isRecycled()) {
                this.thumbnail.recycle();
            }
            this.thumbnail = null;
        }
        // The flag is cleared before deleting, so the delete is attempted at most once.
        if (this.deleteOnDestroy) {
            this.deleteOnDestroy = false;
            if (this.videoPath != null) {
                try {
                    final File k = new File(this.videoPath);
                    if (k.exists()) {
                        k.delete();
                    }
                } catch (Exception e) {
                }
            }
        }
        try {
            if (this.mediaPlayer != null) {
                if (this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.pause();
                }
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // Failures while unregistering or stopping the service are ignored so that super.onDestroy
        // always runs.
        try {
            if (this.convertReceiver != null) {
                this.unregisterReceiver(this.convertReceiver);
                this.convertReceiver = null;
            }
            if (this.isConvertServiceRunning()) {
                Intent intent = new Intent(this.getApplicationContext(), ConvertService.class);
                this.stopService(intent);
            }
        } catch (final Throwable t) {
        }
        super.onDestroy();
        if (this.delayHandler != null) {
            this.delayHandler.removeCallbacksAndMessages(null);
        }
        if (this.progressHandler != null) {
            this.progressHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Completes a ringtone request that waited for the WRITE_SETTINGS screen. The request code is
     * the ringtone type that applyRingtone passed, so it goes straight to setAsRingtone. If the
     * grant is still missing, a toast is shown.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        if (this.needWriteSettings) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.needWriteSettings = false;
                if (Settings.System.canWrite(this)) {
                    this.setAsRingtone(requestCode);
                } else {
                    ToastCompat.showResId(this, R.string.no_write_settings_tip, Toast.LENGTH_SHORT);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView or the platform rejects it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share);
        this.setLoadingState(1);
        this.alreadySaved = false;
        this.slideFlow = false;
        this.clearTop = this.getIntent().getBooleanExtra("clear_top", false);
        this.cancelled = false;
        this.deleteOnDestroy = false;
        // alreadySaved is reset above and then restored here, so only a recreated activity can
        // skip the conversion.
        if (savedInstanceState != null) {
            this.alreadySaved = savedInstanceState.getBoolean("isAlreadySaved", false);
        }
        this.initViews();
        // An empty or missing "uri" extra means the caller passed convert parameters instead, and
        // initFromIntent decides whether to convert.
        this.videoPath = this.getIntent().getStringExtra("uri");
        if (TextUtils.isEmpty(this.videoPath)) {
            this.initFromIntent();
        } else {
            this.fromUri = true;
            this.showSavedState();
        }
    }

    /**
     * Empty hook called from initViews before the loading frame is looked up. Subclasses can
     * override it to bind extra views.
     */
    public void setupExtraViews() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Shares the output through shareVideoUri with the same pattern as saveVideoAs: insert a
     * MediaStore row and share its uri, or scan the file and let ShareMediaScanListener continue
     * when the insert returns null. A missing path or file does nothing.
     */
    public class ShareVideoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (ShareActivity.this.videoPath == null) {
                return;
            }
            File videoFile = new File(ShareActivity.this.videoPath);
            if (!videoFile.exists()) {
                return;
            }
            try {
                ContentValues values = new ContentValues(1);
                values.put(MediaStore.MediaColumns.DATA, videoFile.getAbsolutePath());
                Uri uri = ShareActivity.this.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    shareVideoUri(uri);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                MediaScannerConnection.scanFile(
                        getApplicationContext(), new String[]{ShareActivity.this.videoPath}, null, new ShareMediaScanListener(ShareActivity.this));
            } catch (Exception e) {
            }
        }

        public ShareVideoClickListener() {
        }

        public ShareVideoClickListener(ExitDialogClickListener ignored) {
            this();
        }

    }

    /**
     * Sends the output to the fixed package from SharePackages through saveVideoAs, which checks
     * that the file exists and the package is installed.
     */
    private class SaveAsClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            saveVideoAs(SharePackages.FACEBOOK_PACKAGE);
        }

        public SaveAsClickListener() {
        }

        public SaveAsClickListener(ExitDialogClickListener ignored) {
            this();
        }

    }

    private class ShareChooserClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // While sharePending is set, a generic chooser is used with a file uri. Otherwise the
            // file is handed to WhatsApp, provided it exists.
            if (ShareActivity.this.sharePending) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                if (ShareActivity.this.fromUri) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Share Video");
                    intent.putExtra(Intent.EXTRA_TEXT, "Video create by " + ShareActivity.this.getResources().getString(R.string.app_name));
                } else if (ShareActivity.this.convertParam.procMode == 0
                        || ShareActivity.this.convertParam.procMode == 3
                        || ShareActivity.this.convertParam.procMode == 4) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Share Video");
                    intent.putExtra(Intent.EXTRA_TEXT, "Video create by " + ShareActivity.this.getResources().getString(R.string.app_name));
                } else {
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Share Audio");
                    intent.putExtra(Intent.EXTRA_TEXT, "Audio create by " + ShareActivity.this.getResources().getString(R.string.app_name));
                }
                // This branch shares a file uri directly instead of a MediaStore uri.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(ShareActivity.this.videoPath)));
                intent.setType("plain/text");
                startActivityForResult(Intent.createChooser(intent, "share"), 10001);
            } else {
                File recordFile = new File(ShareActivity.this.videoPath);
                // The file is checked here as well, so a missing output gives the failure toast
                // without the package check.
                if (recordFile.exists()) {
                    saveVideoAs(SharePackages.WHATSAPP_PACKAGE);
                } else {
                    ToastCompat.showText(ShareActivity.this, "Save failed,Please contect us!", Toast.LENGTH_SHORT);
                }
            }
        }

        public ShareChooserClickListener() {
        }

        public ShareChooserClickListener(ExitDialogClickListener ignored) {
            this();
        }

    }

    private class SaveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // sharePending switches the target from YouTube to Instagram.
            if (ShareActivity.this.sharePending) {
                saveVideoAs(SharePackages.INSTAGRAM_PACKAGE);
            } else {
                saveVideoAs(SharePackages.YOUTUBE_PACKAGE);
            }
        }

        public SaveClickListener() {
        }

        public SaveClickListener(ExitDialogClickListener ignored) {
            this();
        }

    }

    /**
     * For proc modes 1 and 2 this button opens the ringtone picker. Other modes share to one of
     * two fixed packages, chosen by sharePending.
     */
    private class ActionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // getConvertParam is null for "uri" launches, so those always take the sharing branch.
            if ((ShareActivity.getConvertParam(ShareActivity.this) != null) && (ShareActivity.getConvertParam(ShareActivity.this).procMode == 1 ||
                    ShareActivity.getConvertParam(ShareActivity.this).procMode == 2)) {
                ShareActivity.accessShowRingtoneDialog(ShareActivity.this);
            } else if (ShareActivity.this.sharePending) {
                saveVideoAs(SharePackages.MUSICALLY_PACKAGE);
            } else {
                saveVideoAs(SharePackages.INSTAGRAM_PACKAGE);
            }
        }

        public ActionClickListener() {
        }

        public ActionClickListener(ExitDialogClickListener ignored) {
            this();
        }

    }

    /**
     * Checks run in order: non-empty package, known path, file on disk (toast if absent), package
     * installed (toast if absent). A running ConvertService is stopped before sharing. The file
     * then gets a MediaStore row whose uri goes to shareToPackage, or it is scanned with the
     * package passed on to SharePackageScanListener.
     */
    public void saveVideoAs(String packageName) {
        if (!((packageName == null) || (packageName.length() <= 0))) {
            if (this.videoPath == null) {
                return;
            }
            File videoFile = new File(this.videoPath);
            if (!videoFile.exists()) {
                ToastCompat.showText(this, "Save failed,Please contect us!", Toast.LENGTH_SHORT);
                return;
            }
            if (!PackageChecker.isInstalled(this, packageName)) {
                ToastCompat.showText(this, getResources().getString(R.string.warning_no_installed), Toast.LENGTH_LONG);
                return;
            }
            if (this.isConvertServiceRunning()) {
                try {
                    Intent i = new Intent(this.getApplicationContext(), ConvertService.class);
                    this.stopService(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                ContentValues values = new ContentValues(1);
                values.put(MediaStore.MediaColumns.DATA, videoFile.getAbsolutePath());
                Uri uri = this.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    shareToPackage(packageName, uri);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                MediaScannerConnection.scanFile(
                        getApplicationContext(), new String[]{this.videoPath}, null, new SharePackageScanListener(this, packageName));
            } catch (Exception e) {
            }

        }
    }

    /*
     *数据传输
     */
    public static void accessShowExitDialog(ShareActivity activity) {
        activity.showExitDialog();
    }

    public static boolean isSlideFlow(ShareActivity activity) {
        return activity.slideFlow;
    }

    public static boolean isFromUri(ShareActivity activity) {
        return activity.fromUri;
    }

    public static VideoConvertParam getConvertParam(ShareActivity activity) {
        return activity.convertParam;
    }

    public static void accessShowPreviewDialog(ShareActivity activity) {
        activity.showPreviewDialog();
    }

    public static void accessInsertVideoIntoMediaStore(ShareActivity activity) {
        activity.insertVideoIntoMediaStore();
    }

    public static void accessStartConvertService(ShareActivity activity) {
        activity.startConvertService();
    }

    public static String getVideoPath(ShareActivity activity) {
        return activity.videoPath;
    }

    public static FrameLayout getLoadingFrame(ShareActivity activity) {
        return activity.loadingFrame;
    }

    public static void accessClearKeepScreenOn(ShareActivity activity) {
        activity.clearKeepScreenOn();
    }

    public static boolean isClearTop(ShareActivity activity) {
        return activity.clearTop;
    }

    public static boolean isConverting(ShareActivity activity) {
        return activity.converting;
    }

    public static boolean isCancelled(ShareActivity activity) {
        return activity.cancelled;
    }

    public static boolean isSaveStarted(ShareActivity activity) {
        return activity.saveStarted;
    }

    public static ConvertReceiver getConvertReceiver(ShareActivity activity) {
        return activity.convertReceiver;
    }

    public static boolean accessIsConvertServiceRunning(ShareActivity activity) {
        return activity.isConvertServiceRunning();
    }

    public static Runnable getTimeoutRunnable(ShareActivity activity) {
        return activity.timeoutRunnable;
    }

    public static void accessShowRingtoneDialog(ShareActivity activity) {
        activity.showRingtoneDialog();
    }

    public static boolean isSharePending(ShareActivity activity) {
        return activity.sharePending;
    }

    public static void accessStopConvertService(ShareActivity activity) {
        activity.stopConvertService();
    }

    public static void accessPausePreview(ShareActivity activity) {
        activity.pausePreview();
    }

    public static void accessPlayPreview(ShareActivity activity) {
        activity.playPreview();
    }

    public static void accessFinishWithResult(ShareActivity activity) {
        activity.finishWithResult();
    }

    /**
     * Setters return the value they store, so a caller can use the assignment inside an
     * expression.
     */
    public static boolean setSlideFlow(ShareActivity activity, boolean slideFlow) {
        activity.slideFlow = slideFlow;
        return slideFlow;
    }

    public static boolean setConverting(ShareActivity activity, boolean converting) {
        activity.converting = converting;
        return converting;
    }

    public static void accessScanVideoFile(ShareActivity activity, String path) {
        activity.scanVideoFile(path);
    }

    public static void accessOpenVideoUri(ShareActivity activity, Uri uri) {
        activity.openVideoUri(uri);
    }

    public static ConvertReceiver setConvertReceiver(ShareActivity activity, ConvertReceiver receiver) {
        activity.convertReceiver = receiver;
        return receiver;
    }

    public static void accessApplyRingtone(ShareActivity activity, Activity target, int type) {
        activity.applyRingtone(target, type);
    }

    public static void accessShareVideoUri(ShareActivity activity, Uri uri) {
        activity.shareVideoUri(uri);
    }

    public static void accessShareToPackage(ShareActivity activity, String packageName, Uri uri) {
        activity.shareToPackage(packageName, uri);
    }

    public static void accessSeekPreview(ShareActivity activity, int seek) {
        activity.seekPreview(seek);
    }

    /**
     * Posted on delayHandler 2000 ms after startConvertService and cancelled with the other
     * delayed work in onDestroy.
     */
    public Runnable timeoutRunnable;

    /**
     * Moves the preview seek bar while the player runs by posting itself again every 100 ms. With
     * duration 30000 and a position of 29950, 29950 + 100 is not below 30000, so the chain stops,
     * the toggle is cleared and playback seeks to 30000. A paused or missing player ends the chain
     * silently.
     */
    public class ProgressTicker implements Runnable {
        @Override
        public void run() {
            if (mediaPlayer != null) {
                try {
                    if (mediaPlayer.isPlaying()) {
                        final int current = mediaPlayer.getCurrentPosition();
                        if (current + 100 < duration) {
                            delayHandler.postDelayed(new ProgressTicker(), 100L);
                            seekBar.setProgress(current);
                            timeText.setText(String.format("%02d:%02d", current / 1000 / 60, current / 1000 % 60));
                        } else {
                            playToggle.setSelected(false);
                            seekPreview(duration);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public int unusedIndex;
    public StubPreview unusedHolder;
    public int unusedCounter;
    /**
     * Reads the "state" extra, where -1 means it is absent. Progress is forwarded to
     * progressHandler, success marks the file saved, stop states delete the output and close the
     * activity, and SERVER_FINISH closes the activity on cancel, slide flow or a save that never
     * finished.
     */
    public class ConvertReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final int state = intent.getIntExtra("state", -1);
            if (state == ConvertService.INTENT_RECEIVER_STATE_DOING) {
                // The step is clamped to 0..99, so -5 becomes 0 and 150 becomes 99.
                int step = intent.getIntExtra("step", 0);
                if (step < 0) {
                    step = 0;
                }
                if (step >= 100) {
                    step = 99;
                }
                Message msg = new Message();
                msg.arg1 = step;
                ShareActivity.this.progressHandler.sendMessage(msg);
            } else if (state == ConvertService.INTENT_RECEIVER_STATE_FINISHED) {
                Log.i("Test", "ConvertService.INTENT_RECEIVER_STATE_FINISHED !");
                // A FINISHED broadcast that arrives after converting was cleared is ignored, so
                // duplicates do not repeat the scan or the saved flag.
                if (!ShareActivity.isConverting(ShareActivity.this)) {
                    return;
                }
                ShareActivity.setConverting(ShareActivity.this, false);
                // A dismissed exit dialog must not delete the finished video in onDestroy.
                ShareActivity.this.deleteOnDestroy = false;
                ShareActivity.accessScanVideoFile(ShareActivity.this, ShareActivity.getVideoPath(ShareActivity.this));
                MvVideoApplication.videoSaved = true;
                ShareActivity.getLoadingFrame(ShareActivity.this).setVisibility(View.INVISIBLE);
                final Message msg2 = new Message();
                msg2.arg1 = 111;
                // The 111 message goes through the same handler as the progress steps. The screen
                // flag is cleared after it is queued.
                ShareActivity.this.progressHandler.sendMessage(msg2);
                ShareActivity.this.clearKeepScreenOn();
            } else if (state == ConvertService.INTENT_RECEIVER_STATE_STOPED || state == ConvertService.INTENT_RECEIVER_STATE_STOPED_VIDEO_DESTROY || state == ConvertService.INTENT_RECEIVER_STATE_STOPED_AUDIO_DESTROY || state == ConvertService.INTENT_RECEIVER_STATE_STOPED_NO_VIDEO_DECODEC || state == ConvertService.INTENT_RECEIVER_STATE_STOPED_NO_AUDIO_DECODEC) {
                if (state == ConvertService.INTENT_RECEIVER_STATE_STOPED_VIDEO_DESTROY) {
                    ToastCompat.showText(ShareActivity.this, ShareActivity.this.getResources().getString(R.string.save_stop_video_destroy), Toast.LENGTH_LONG);
                    try {
                        final MvVideoApplication application = (MvVideoApplication) ShareActivity.this.getApplication();
                        if (application != null && application.extraInfo != null) {
                            final int extraSize = application.extraInfo.length();
                        }
                    } catch (Exception e) {
                    }
                } else if (state == ConvertService.INTENT_RECEIVER_STATE_STOPED_AUDIO_DESTROY) {
                    ToastCompat.showText(ShareActivity.this, ShareActivity.this.getResources().getString(R.string.save_stop_audio_destroy), Toast.LENGTH_LONG);
                } else if (state == ConvertService.INTENT_RECEIVER_STATE_STOPED_NO_VIDEO_DECODEC) {
                    ToastCompat.showText(ShareActivity.this, ShareActivity.this.getResources().getString(R.string.save_stop_no_video_codec), Toast.LENGTH_LONG);
                } else if (state == ConvertService.INTENT_RECEIVER_STATE_STOPED_NO_AUDIO_DECODEC) {
                    ToastCompat.showText(ShareActivity.this, ShareActivity.this.getResources().getString(R.string.save_stop_no_audio_codec), Toast.LENGTH_LONG);
                } else if (ShareActivity.getVideoPath(ShareActivity.this) != null && ShareActivity.getVideoPath(ShareActivity.this).length() > 3) {
                    final File recordFile = new File(ShareActivity.getVideoPath(ShareActivity.this));
                    if (!recordFile.exists()) {
                        final MvVideoApplication application2 = (MvVideoApplication) ShareActivity.this.getApplication();
                        if (application2 != null && application2.extraInfo != null) {
                            final int extraSize2 = application2.extraInfo.length();
                        }
                    }
                }
                // Every stop state deletes whatever partial output exists before the activity
                // closes with isSaved false.
                if (ShareActivity.getVideoPath(ShareActivity.this) != null) {
                    try {
                        final File k = new File(ShareActivity.getVideoPath(ShareActivity.this));
                        if (k.exists()) {
                            k.delete();
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                ShareActivity.setConverting(ShareActivity.this, false);
                ShareActivity.this.clearKeepScreenOn();
                Intent data = new Intent();
                data.putExtra("isSaved", false);
                // The result routing repeats finishWithResult, except that here isSaved is false
                // and no "share_home" extra is added. The slide flow with clear_top starts
                // ValtaTroLib and sets no result, the slide flow alone returns 2008, and every
                // other case returns 2007.
                if (ShareActivity.isSlideFlow(ShareActivity.this)) {
                    if (ShareActivity.this.clearTop) {
                        Intent i = new Intent(ShareActivity.this, ValtaTroLib.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ShareActivity.this.startActivity(i);
                    } else {
                        ShareActivity.this.setResult(2008, data);
                    }
                } else {
                    ShareActivity.this.setResult(2007, data);
                }
                ShareActivity.this.finish();
            } else if (state == ConvertService.INTENT_RECEIVER_STATE_SERVER_FINISH) {
                // After a cancel, or in the slide flow, the end of the service only closes the
                // activity. Neither path shows a toast.
                if (ShareActivity.isSlideFlow(ShareActivity.this) || ShareActivity.isCancelled(ShareActivity.this)) {
                    Intent data = new Intent();
                    data.putExtra("isSaved", false);
                    if (ShareActivity.isSlideFlow(ShareActivity.this)) {
                        if (ShareActivity.this.clearTop) {
                            Intent i = new Intent(ShareActivity.this, ValtaTroLib.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            ShareActivity.this.startActivity(i);
                        } else {
                            ShareActivity.this.setResult(2008, data);
                        }
                    } else {
                        ShareActivity.this.setResult(2007, data);
                    }
                    ShareActivity.this.finish();
                } else if (ShareActivity.isConverting(ShareActivity.this)) {
                    ShareActivity.setConverting(ShareActivity.this, false);
                    if (ShareActivity.getConvertParam(ShareActivity.this).procMode == 0
                            || ShareActivity.getConvertParam(ShareActivity.this).procMode == 3
                            || ShareActivity.getConvertParam(ShareActivity.this).procMode == 4) {
                        try {
                            final MvVideoApplication application3 = (MvVideoApplication) ShareActivity.this.getApplication();
                            if (application3 != null && application3.extraInfo != null) {
                                final int extraSize3 = application3.extraInfo.length();
                            }
                        } catch (Exception e3) {
                        }
                        ToastCompat.showText(ShareActivity.this, ShareActivity.this.getResources().getString(R.string.tip_save_failed), Toast.LENGTH_LONG);
                    } else {
                        ToastCompat.showText(ShareActivity.this, ShareActivity.this.getResources().getString(R.string.convert_failed_tip), Toast.LENGTH_LONG);
                    }
                    Intent data = new Intent();
                    data.putExtra("isSaved", false);
                    if (ShareActivity.isSlideFlow(ShareActivity.this)) {
                        if (ShareActivity.this.clearTop) {
                            Intent i = new Intent(ShareActivity.this, ValtaTroLib.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            ShareActivity.this.startActivity(i);
                        } else {
                            ShareActivity.this.setResult(2008, data);
                        }
                    } else {
                        ShareActivity.this.setResult(2007, data);
                    }
                    ShareActivity.this.finish();
                }
            } else {
                try {
                    final MvVideoApplication application4 = (MvVideoApplication) ShareActivity.this.getApplication();
                } catch (Exception e4) {
                }
            }
        }
    }

    /**
     * Set by applyRingtone when the settings screen was opened, and cleared by onActivityResult on
     * Android 6 and later before it retries.
     */
    public boolean needWriteSettings;
    public long lastTime;
    public boolean trackingTouch;

}
