/*
 * Drives ShareActivity through its save and share screen with Robolectric. exportIntent and
 * audioIntent build the launch intents around a VideoConvertParam. broadcast stands in for
 * ConvertService by sending state and step broadcasts and draining the main looper, so the
 * activity's reaction is visible to the next assertion. The tests follow a video save from
 * progress to finish, a stopped save and a failed save, Back and Home choices through ShareDialog,
 * sharing to specific or generic targets, and an audio clip's preview player and its use as a
 * ringtone, notification or alarm sound.
 */
package com.rensavo.muisc.videoeditor.video.effect.valtatro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.util.share.SharePackages;
import app.valtatro.listener.ShareDialog;

import com.rensavo.muisc.videoeditor.video.effect.R;

import org.ixvoro.slideshow.save.ConvertService;
import org.ixvoro.slideshow.save.VideoConvertParam;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import testsupport.MediaStoreProvider;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    /**
     * Gives each test a fresh directory for the output file, so one test's files never leak into
     * another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so each scenario starts with the test media provider installed.
     */
    @Before
    public void installMediaProvider() {
        MediaStoreProvider.install();
    }

    /** The intent ValtaTroExportClickListener builds. */
    private Intent exportIntent(File output, boolean saved) {
        // procMode 4 is the value ValtaTroActivity puts in its export param, as
        // ValtaTroActivityTest asserts; audioIntent uses 2 instead.
        VideoConvertParam param = new VideoConvertParam();
        param.procMode = 4;
        param.outputFileName = output.getPath();
        // With saved false the activity starts a conversion (converting becomes true); with saved
        // true it opens on an existing file and does not convert. clear_top is what the Home
        // choice later turns into FLAG_ACTIVITY_CLEAR_TOP.
        return new Intent(context, ShareActivity.class).putExtra("param", param)
                .putExtra("isSaved", saved).putExtra("clear_top", true);
    }

    private void broadcast(int state, int step) {
        // setPackage makes the broadcast explicit to this app, and the idle that follows runs the
        // activity's receiver before the caller asserts anything.
        context.sendBroadcast(new Intent(ConvertService.ACTION_INTENT_RECEIVER).setPackage(context.getPackageName())
                .putExtra("state", state).putExtra("step", step));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Assumes the id names a TextView; any other view type throws ClassCastException.
     */
    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void savesWithPercentThenShowsSavedPathAndGoesHome() throws Exception {
        // The file does not exist yet; it is written only once the save is simulated, just before
        // the FINISHED broadcast.
        File output = new File(tmp.getRoot(), "MV Video_1.mp4");
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class, exportIntent(output, false)).setup();
        ShareActivity activity = controller.get();

        // Moves the main looper clock 100 ms ahead before looking for the started service, so a
        // posted or delayed service start has already run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(ConvertService.class.getName(), service.getComponent().getClassName());
        // The service must receive the same output path that the launch intent carried.
        assertEquals(output.getPath(), ((VideoConvertParam) service.getParcelableExtra("param")).outputFileName);
        assertTrue(activity.converting);

        broadcast(ConvertService.INTENT_RECEIVER_STATE_DOING, 42);
        // A DOING broadcast with step 42 must show as "42%" in the progress text.
        assertEquals("42%", text(activity, R.id.share_progress_info_text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.share_progress_layout).getVisibility());
        // Back while saving asks; dismissing the question lets the save go on.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        shadowOf(Looper.getMainLooper()).idle();
        ((ShareDialog) activity.getSupportFragmentManager().findFragmentByTag(ShareDialog.class.getName())).firstTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Three bytes make the output a real, non-empty file when FINISHED arrives, and the file
        // must survive the activity's destruction at the end.
        Files.write(output.toPath(), new byte[]{1, 2, 3});
        broadcast(ConvertService.INTENT_RECEIVER_STATE_FINISHED, 0);
        assertFalse(activity.converting);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.share_preview_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.save_success_message).getVisibility());
        assertEquals("Share to : MV Video/\nMV Video_1.mp4", text(activity, R.id.test_text_view));
        // The thumbnail is loaded into the preview image from the file's media uri.
        assertTrue(activity.previewImage.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) != null);

        // "Home" asks first; confirming returns to the template library (clear_top) and keeps the file.
        activity.findViewById(R.id.share_ok_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The Home button shows the same ShareDialog class as Back; here secondTab is the
        // confirming choice.
        ShareDialog dialog = (ShareDialog) activity.getSupportFragmentManager().findFragmentByTag(ShareDialog.class.getName());
        dialog.secondTab.performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(ValtaTroLib.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
        // Running the lifecycle to destroy before checking the file shows that teardown keeps a
        // finished save, unlike the stopped save in the next test.
        controller.pause().stop().destroy();
        assertTrue(output.exists());
    }

    @Test
    public void stopWhileSavingDeletesPartialFileAndReturnsNotSaved() throws Exception {
        // A partial file is written but no FINISHED state is ever sent, so this save counts as
        // unfinished.
        File output = new File(tmp.getRoot(), "partial.mp4");
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class, exportIntent(output, false)).setup();
        ShareActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Lists ConvertService as running in the shadow ActivityManager, which is the situation in
        // which the test expects Back to offer stopping the save.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(context, ConvertService.class);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        Files.write(output.toPath(), new byte[]{1, 2, 3});

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        shadowOf(Looper.getMainLooper()).idle();
        ShareDialog dialog = (ShareDialog) activity.getSupportFragmentManager().findFragmentByTag(ShareDialog.class.getName());
        // The subtitle is compared with the string of this resource id, so the test checks which
        // message is shown without repeating its text.
        assertEquals(context.getString(2131624014), dialog.subtitleView.getText().toString());
        dialog.secondTab.performClick();
        // Choosing secondTab must stop ConvertService, which the shadow records as a stopped
        // service.
        assertEquals(ConvertService.class.getName(), shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());

        // The stopped service reports SERVER_FINISH.
        broadcast(ConvertService.INTENT_RECEIVER_STATE_SERVER_FINISH, 0);
        // The activity finishes only after SERVER_FINISH, returning result code 2007 and isSaved
        // false; the partial file is gone after destroy.
        assertTrue(activity.isFinishing());
        assertEquals(2007, shadowOf(activity).getResultCode());
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("isSaved", true));
        controller.pause().stop().destroy();
        assertFalse(output.exists());
    }

    @Test
    public void shareToMissingAppWarnsAndInstalledAppGetsTheVideo() throws Exception {
        // newFile creates an empty file, and isSaved true opens the screen with no conversion.
        File output = tmp.newFile("saved.mp4");
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, exportIntent(output, true)).setup().get();
        assertFalse(activity.converting);

        activity.findViewById(R.id.button_save).performClick();
        // With no target app installed, the save button must show the warning toast and start
        // nothing.
        assertEquals(context.getString(R.string.warning_no_installed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo info = new PackageInfo();
        info.packageName = SharePackages.YOUTUBE_PACKAGE;
        // Installing the YouTube package in the shadow PackageManager turns the same click into an
        // explicit ACTION_SEND of a video/mp4 stream Uri.
        shadowOf(context.getPackageManager()).installPackage(info);
        activity.findViewById(R.id.button_save).performClick();
        Intent share = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(SharePackages.YOUTUBE_PACKAGE, share.getPackage());
        assertEquals("video/mp4", share.getType());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM) instanceof Uri);

        // The two arrays pair each button with the package it must target. Each package is
        // installed just before its click, so that click takes the installed path and not the
        // warning.
        int[] buttons = {R.id.dialog_button_action, R.id.dialog_button_save_as, R.id.button_extra};
        String[] packages = {SharePackages.INSTAGRAM_PACKAGE, SharePackages.FACEBOOK_PACKAGE, SharePackages.WHATSAPP_PACKAGE};
        for (int i = 0; i < buttons.length; i++) {
            info = new PackageInfo();
            info.packageName = packages[i];
            shadowOf(context.getPackageManager()).installPackage(info);
            activity.findViewById(buttons[i]).performClick();
            assertEquals(packages[i], shadowOf(activity).getNextStartedActivityForResult().intent.getPackage());
        }
    }

    @Test
    public void backOnTheSavedVideoReturnsSaved() throws Exception {
        File output = tmp.newFile("saved.mp4");
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, exportIntent(output, true)).setup().get();

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        shadowOf(Looper.getMainLooper()).idle();
        ShareDialog dialog = (ShareDialog) activity.getSupportFragmentManager().findFragmentByTag(ShareDialog.class.getName());
        // With the video already saved, Back shows a different subtitle resource than during a
        // save, and secondTab returns 2007 with isSaved true while the file stays.
        assertEquals(context.getString(2131623967), dialog.subtitleView.getText().toString());
        dialog.secondTab.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(2007, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isSaved", false));
        assertTrue(output.exists());
    }

    @Test
    public void genericShareLeavesTheTargetOpenAndPlayOpensTheVideo() throws Exception {
        File output = tmp.newFile("saved.mp4");
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, exportIntent(output, true)).setup().get();

        // This button shares without a package, so the system picks the target, and it adds "MV
        // Video" as the text.
        activity.findViewById(R.id.dialog_button_video).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNull(share.getPackage());
        assertEquals("video/mp4", share.getType());
        assertEquals("MV Video", share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.share_gp_pic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
    }

    @Test
    public void failedSaveDeletesOutputAndReportsNotSaved() throws Exception {
        File output = new File(tmp.getRoot(), "broken.mp4");
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, exportIntent(output, false)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // One byte is enough to show that the failure handling deletes whatever was written.
        Files.write(output.toPath(), new byte[]{1});

        // The no-decoder stop state must show the toast of this resource id, delete the output,
        // set result 2007 and finish.
        broadcast(ConvertService.INTENT_RECEIVER_STATE_STOPED_NO_VIDEO_DECODEC, 0);
        assertEquals(context.getString(2131624052), ShadowToast.getTextOfLatestToast());
        assertFalse(output.exists());
        assertEquals(2007, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    /** A saved audio clip (procMode 2) opened on the share screen. */
    private Intent audioIntent(File output) {
        VideoConvertParam param = new VideoConvertParam();
        param.procMode = 2;
        param.outputFileName = output.getPath();
        param.endMiSec = 3000;
        return new Intent(context, ShareActivity.class).putExtra("param", param).putExtra("isSaved", true);
    }

    @Test
    public void audioPreviewPlaysPausesAndSeeks() throws Exception {
        File output = tmp.newFile("clip.wav");
        // The data source has to match what the activity hands to its MediaPlayer (Uri.parse of
        // the path). Otherwise the shadow has no duration to report. 65000 ms gives a seek bar max
        // of 65000 and a timer of "01:05", that is 65 s as one minute and five seconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(output.getPath())),
                new ShadowMediaPlayer.MediaInfo(65000, 0));
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, audioIntent(output)).setup().get();

        activity.findViewById(R.id.share_gp_pic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar seeker = dialog.findViewById(R.id.seeker);
        TextView timer = dialog.findViewById(R.id.timer_Text);
        assertEquals(65000, seeker.getMax());
        assertEquals("01:05", timer.getText().toString());

        // sound_layout toggles playback, and sound_toggle's selected state mirrors whether the
        // player is playing.
        dialog.findViewById(R.id.sound_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.mediaPlayer.isPlaying());
        assertTrue(dialog.findViewById(R.id.sound_toggle).isSelected());
        // While playing, the bar follows the player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After 1000 ms of play, progress must be at least 800, which leaves slack for the update
        // interval; the message shows the actual progress on failure.
        assertTrue(String.valueOf(seeker.getProgress()), seeker.getProgress() >= 800);

        // A drag is simulated through the listener the shadow recorded: start tracking, move to
        // 30000, stop tracking. The player must then sit at 30000 ms and the timer must show
        // "00:30".
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seeker).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seeker);
        seeker.setProgress(30000);
        drag.onStopTrackingTouch(seeker);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30000, activity.mediaPlayer.getCurrentPosition());
        assertEquals("00:30", timer.getText().toString());

        dialog.findViewById(R.id.sound_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.mediaPlayer.isPlaying());
        assertFalse(dialog.findViewById(R.id.sound_toggle).isSelected());
    }

    @Test
    public void audioBecomesTheNotificationSoundOnceWriteSettingsIsAllowed() throws Exception {
        File output = tmp.newFile("clip.wav");
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, audioIntent(output)).setup().get();
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_ERRORED denies the write-settings app op, so confirming a choice must open
        // ACTION_MANAGE_WRITE_SETTINGS for a result instead of setting the sound.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ERRORED);

        activity.findViewById(R.id.dialog_button_action).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioGroup) dialog.findViewById(R.id.select_ringtone_group)).check(R.id.notification_ringtone);
        dialog.findViewById(R.id.dialog_confirm).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());

        // The op is allowed before the result arrives, so handling the result can finish the
        // pending notification choice. Only the notification default is set, and ringtone and
        // alarm stay null.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals("Set success!", ShadowToast.getTextOfLatestToast());
        Uri notification = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_NOTIFICATION);
        assertTrue(notification != null);
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM));

        // Now allowed, each choice sets the default of its own type at once.
        int[] radios = {R.id.ringtone, R.id.alarm_ringtone};
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_ALARM};
        // With the permission granted, each confirm sets its own type at once without opening
        // settings. The last check shows the earlier notification choice was not overwritten.
        for (int i = 0; i < radios.length; i++) {
            activity.findViewById(R.id.dialog_button_action).performClick();
            dialog = ShadowDialog.getLatestDialog();
            ((RadioGroup) dialog.findViewById(R.id.select_ringtone_group)).check(radios[i]);
            dialog.findViewById(R.id.dialog_confirm).performClick();
            assertTrue(RingtoneManager.getActualDefaultRingtoneUri(activity, types[i]) != null);
        }
        assertEquals(notification, RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_NOTIFICATION));
    }
}
