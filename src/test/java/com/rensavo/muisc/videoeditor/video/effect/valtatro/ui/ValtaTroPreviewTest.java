package com.rensavo.muisc.videoeditor.video.effect.valtatro.ui;

import static com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ValtaTroLibTest.deleteTree;
import static com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ValtaTroLibTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import app.core.video.editor.effect.module.videoslide.download.SlideDownloader;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.google.firebase.storage.FirebaseStorage;
import com.google.gson.Gson;
import com.rensavo.muisc.videoeditor.video.effect.R;
import com.rensavo.muisc.videoeditor.video.effect.valtatro.bean.NetJsonCache;
import com.rensavo.muisc.videoeditor.video.effect.valtatro.bean.ValtaTroBean;
import com.rensavo.muisc.videoeditor.video.effect.valtatro.bean.ValtaTroNetBean;
import com.rensavo.muisc.videoeditor.video.effect.valtatro.gallery.SlideGalleryActivity;

import io.zip.ZipUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ValtaTroPreviewTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File templates;

    @Before
    public void setUp() throws Exception {
        System.setProperty(FirebaseStorage.ROOT_PROPERTY, ValtaTroLibTest.STORAGE.getPath());
        // The same package-named directory as in ValtaTroLibTest; templates unpack into its
        // valtatro folder.
        File appDir = new File(NetJsonCache.JSON_FILE_PRE + RuntimeEnvironment.getApplication().getPackageName());
        deleteTree(appDir);
        templates = new File(appDir, "valtatro");
    }

    @After
    public void tearDown() {
        System.clearProperty(FirebaseStorage.ROOT_PROPERTY);
    }

    @Test
    public void downloadUnpacksTemplateThenCreateOpensGallery() throws Exception {
        ValtaTroPreview preview = start(bean("Beach", "gs://app-bucket.example/templates/Beach.zip"));
        TextView button = preview.findViewById(R.id.btnEdit);
        VideoView video = preview.findViewById(R.id.videoPreview);
        // With no Beach folder yet, the screen offers a download and shows the still image instead
        // of the video.
        assertEquals("Download", button.getText().toString());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.imgPreview).getVisibility());
        assertEquals(View.GONE, video.getVisibility());
        assertEquals("Beach", ((TextView) preview.findViewById(R.id.txtName)).getText().toString());
        assertEquals("desc", ((TextView) preview.findViewById(R.id.txtDes)).getText().toString());
        // The still image is loaded by Glide from the bean's image path; waiting lets that load
        // finish before the download begins.
        waitFor(new DrawableImageViewTarget(preview.findViewById(R.id.imgPreview)).getRequest()::isComplete);

        // Every label is recorded because the "100 %" step is replaced by Start Making before the
        // wait ends.
        List<String> shown = new ArrayList<>();
        button.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) { shown.add(s.toString()); }
            public void afterTextChanged(Editable s) {}
        });
        button.performClick();
        // The path is registered as downloading during the click itself, before any wait.
        assertTrue(SlideDownloader.getInstance().isDownloading("gs://app-bucket.example/templates/Beach.zip"));
        waitFor(() -> "Start Making".equals(button.getText().toString()));

        assertTrue(shown.contains("100 %"));
        File dir = new File(templates, "Beach");
        // The shipped template: a config the slideshow accepts, placing photoCount photos, and its videos.
        ValtaTroBean config = new Gson().fromJson(read(new File(dir, "config.json")), ValtaTroBean.class);
        assertTrue(config.support());
        // The layers use two distinct resIndex values, the same as photoCount 2 in bean, which
        // reaches the gallery as maxCount below.
        assertEquals(2, config.layers.stream().mapToInt(layer -> layer.resIndex).distinct().count());
        // Both videos are over 1000 bytes, so they are real media rather than empty entries.
        assertTrue(new File(dir, "video.mp4").length() > 1000 && new File(dir, "preview.mp4").length() > 1000);
        // After success the zip stays beside the unpacked folder and no Beach.tmb file is left.
        assertTrue(new File(templates, "Beach.zip").exists());
        assertFalse(new File(templates, "Beach.tmb").exists());
        assertFalse(SlideDownloader.getInstance().isDownloading("gs://app-bucket.example/templates/Beach.zip"));
        assertEquals(100, ((ProgressBar) preview.findViewById(R.id.slide_preview_progress)).getProgress());
        assertEquals(View.VISIBLE, video.getVisibility());
        // Once unpacked, the video view is shown and pointed at preview.mp4 inside the template
        // folder.
        assertEquals(new File(dir, "preview.mp4").getPath(), shadowOf(video).getVideoPath());

        // Now labelled Start Making, the same button opens the gallery with the folder path, the
        // photo count and the name, and finishes this screen.
        button.performClick();
        Intent next = shadowOf(preview).getNextStartedActivity();
        assertEquals(SlideGalleryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(dir.getPath(), next.getStringExtra("bean_path"));
        assertEquals(2, next.getIntExtra("maxCount", 0));
        assertEquals("Beach", next.getStringExtra("bean_name"));
        assertTrue(preview.isFinishing());
    }

    @Test
    public void missingZipReportsFailedAndAllowsRetry() throws Exception {
        // No Gone.zip exists under the storage folder, so the fetch fails.
        ValtaTroPreview preview = start(bean("Gone", "gs://app-bucket.example/templates/Gone.zip"));
        TextView button = preview.findViewById(R.id.btnEdit);
        button.performClick();
        waitFor(() -> "Failed".equals(button.getText().toString()));
        // A failed fetch leaves neither a .tmb file nor a template folder, and the downloader no
        // longer holds the path.
        assertFalse(new File(templates, "Gone.tmb").exists());
        assertFalse(new File(templates, "Gone").exists());
        assertFalse(SlideDownloader.getInstance().isDownloading("gs://app-bucket.example/templates/Gone.zip"));
    }

    @Test
    public void cutOffZipFailsAndLeavesNothing() throws Exception {
        // A zip cut to its first third in the storage folder: an interrupted or damaged upload.
        byte[] whole = java.nio.file.Files.readAllBytes(new File(ValtaTroLibTest.STORAGE, "app-bucket.example/templates/Beach.zip").toPath());
        File cut = new File(tmp.getRoot(), "bucket/Cut.zip");
        cut.getParentFile().mkdirs();
        // Integer division keeps the first third, for example 3000 of 9000 bytes, so the central
        // directory at the end of the zip is lost.
        java.nio.file.Files.write(cut.toPath(), java.util.Arrays.copyOf(whole, whole.length / 3));
        System.setProperty(FirebaseStorage.ROOT_PROPERTY, tmp.getRoot().getPath());
        ValtaTroPreview preview = start(bean("Cut", "gs://bucket/Cut.zip"));
        TextView button = preview.findViewById(R.id.btnEdit);
        button.performClick();
        waitFor(() -> "Failed".equals(button.getText().toString()));
        // Unlike a good download, the damaged zip is removed too, along with any partial folder.
        assertFalse(new File(templates, "Cut.zip").exists());
        assertFalse(new File(templates, "Cut.tmb").exists());
        assertFalse(new File(templates, "Cut").exists());
        assertFalse(SlideDownloader.getInstance().isDownloading("gs://bucket/Cut.zip"));
    }

    @Test
    public void downloadedTemplateLoopsPreviewAndFallsBackToImageOnError() throws Exception {
        File dir = new File(templates, "Beach");
        // Unzipping straight into the template folder makes the screen open as already downloaded.
        ZipUtils.unzip(new File(ValtaTroLibTest.STORAGE, "app-bucket.example/templates/Beach.zip").getPath(), dir.getPath());
        ValtaTroPreview preview = start(bean("Beach", "gs://app-bucket.example/templates/Beach.zip"));
        VideoView video = preview.findViewById(R.id.videoPreview);
        // The existing folder gives the Create label and the video in place of the still image.
        assertEquals("Create", ((TextView) preview.findViewById(R.id.btnEdit)).getText().toString());
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.imgPreview).getVisibility());

        // Robolectric's VideoView plays nothing: a player told about preview.mp4 checks that the loop restarts it.
        String path = new File(dir, "preview.mp4").getPath();
        assertEquals(path, shadowOf(video).getVideoPath());
        // Registering a 2000 ms duration for the path lets the shadow player prepare it and reach
        // its end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        // The player reports completion to the listener the activity installed on the VideoView.
        player.setOnCompletionListener(shadowOf(video).getOnCompletionListener());
        player.prepare();
        player.start();
        // Idling 2500 ms passes the 2000 ms end; the player is still playing and under 1000 ms,
        // about 500 ms into a second run, only if that listener restarted it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(player.isPlaying());
        assertTrue(player.getCurrentPosition() < 1000);

        // An error callback with what 1 and no player hides the video and shows the still image
        // again.
        shadowOf(video).getOnErrorListener().onError(null, 1, 0);
        assertEquals(View.GONE, video.getVisibility());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.imgPreview).getVisibility());
    }

    @Test
    public void unzipSkipsEntriesOutsideTheTarget() throws Exception {
        File zip = tmp.newFile("evil.zip");
        // The first entry names a path one level above out, in the temporary root; the second
        // stays inside out.
        zip(zip, "../evil.txt", "sub/ok.txt");
        File out = new File(tmp.getRoot(), "out");
        ZipUtils.unzip(zip.getPath(), out.getPath());
        // zip stores each entry's name as its content, so the text read back equals the path.
        assertEquals("sub/ok.txt", read(new File(out, "sub/ok.txt")));
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
    }

    private ValtaTroPreview start(ValtaTroNetBean bean) {
        // The bean travels as a Serializable extra under slide_preview, the key ValtaTroLib also
        // uses.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ValtaTroPreview.class).putExtra("slide_preview", bean);
        return Robolectric.buildActivity(ValtaTroPreview.class, intent).setup().get();
    }

    private static ValtaTroNetBean bean(String name, String dataPath) {
        ValtaTroNetBean bean = new ValtaTroNetBean();
        bean.setName(name);
        bean.setDataPath(dataPath);
        // photoCount 2 is what the gallery receives as maxCount; the image path is relative to the
        // working directory, inside the shipped storage folder.
        bean.setPhotoCount(2);
        bean.setDes("desc");
        bean.setImage("storage/app-bucket.example/images/beach.png");
        return bean;
    }

    /** A zip whose entries hold their own names as content. */
    private static void zip(File file, String... names) throws Exception {
        file.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
    }

    private static String read(File file) throws Exception {
        return new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
