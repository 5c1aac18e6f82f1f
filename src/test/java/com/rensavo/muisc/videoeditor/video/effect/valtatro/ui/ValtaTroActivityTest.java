package com.rensavo.muisc.videoeditor.video.effect.valtatro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rensavo.muisc.videoeditor.video.effect.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.ixvoro.slideshow.save.VideoConvertParam;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ValtaTroActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ActivityController<ValtaTroActivity> controller;

    private File template(int resVersion) throws Exception {
        File dir = tmp.newFolder("Beach");
        write(new File(dir, "config.json"), "{\"name\":\"Beach\",\"videoWidth\":100,\"videoHeight\":100,"
                + "\"duration\":2000,\"resVersion\":" + resVersion + ",\"layers\":[{\"resIndex\":0,"
                + "\"startMs\":0,\"endMs\":2000,\"w\":20,\"h\":20,\"x\":[0,80],\"y\":[0,0]}]}");
        File video = new File(dir, "video.mp4");
        write(video, "video");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        return dir;
    }

    private ValtaTroActivity start(File dir, String picture) {
        // The preview's GL view needs OpenGL ES 2.
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gl);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ValtaTroActivity.class);
        intent.putExtra("bean_path", dir.getPath());
        ArrayList<String> uris = new ArrayList<>();
        uris.add(picture);
        intent.putStringArrayListExtra("uris", uris);
        controller = Robolectric.buildActivity(ValtaTroActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void playsTemplateWithPhotoPausesResumesAndExports() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picture = tmp.newFile("photo.png");
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ValtaTroActivity activity = start(template(2), picture.getPath());
        waitFor(() -> activity.mediaHelper != null && activity.imageShowView.isPlaying());

        assertEquals(picture.getPath(), activity.slideBean.picPath.get(0));
        assertEquals("00:02", ((TextView) activity.findViewById(R.id.tv_mv_item_content)).getText().toString());
        ProgressBar progress = activity.findViewById(2131296624);
        assertEquals(2000, progress.getMax());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("00:01", ((TextView) activity.findViewById(R.id.tv_mv_item_title)).getText().toString());
        assertTrue(progress.getProgress() >= 1000);

        // A tap pauses, the next one plays on from the same place.
        activity.imageShowView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.imageShowView.isPlaying());
        int pausedAt = activity.imageShowView.getCurPlayMs();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(pausedAt, activity.imageShowView.getCurPlayMs());
        activity.imageShowView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.imageShowView.isPlaying());
        assertTrue(activity.imageShowView.getCurPlayMs() >= pausedAt + 100);

        activity.findViewById(R.id.btnMore).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        VideoConvertParam param = share.getParcelableExtra("param");
        assertEquals(4, param.procMode);
        assertEquals(100, param.outputWidth);
        assertEquals(2000, param.endMiSec);
        assertEquals(1, param.mInputResAar.size());
        assertEquals(picture.getPath(), param.valtaTroBean.picPath.get(0));

        // Back from the save screen the preview plays again.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> activity.imageShowView.isPlaying());
        assertNotNull(activity.imageShowView.videoView);

        activity.findViewById(2131296605).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rejectsTemplateOfNewerVersion() throws Exception {
        ValtaTroActivity activity = start(template(3), tmp.newFile("photo.png").getPath());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please update app to use this video", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.mediaHelper);
    }

    private static void write(File file, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
