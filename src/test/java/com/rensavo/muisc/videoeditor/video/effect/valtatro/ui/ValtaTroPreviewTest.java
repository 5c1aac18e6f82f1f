package com.rensavo.muisc.videoeditor.video.effect.valtatro.ui;

import static com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ValtaTroLibTest.deleteTree;
import static com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ValtaTroLibTest.waitFor;
import static com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ValtaTroLibTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import app.core.video.editor.effect.module.videoslide.download.SlideDownloader;

import com.google.firebase.storage.FirebaseStorage;
import com.rensavo.muisc.videoeditor.video.effect.R;
import com.rensavo.muisc.videoeditor.video.effect.valtatro.bean.NetJsonCache;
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

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ValtaTroPreviewTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File bucket;
    private File templates;

    @Before
    public void setUp() throws Exception {
        File root = tmp.newFolder("storage");
        System.setProperty(FirebaseStorage.ROOT_PROPERTY, root.getPath());
        bucket = new File(root, "app-bucket.example");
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
        zip(new File(bucket, "templates/Beach.zip"), "config.json", "video.mp4", "preview.mp4");
        ValtaTroPreview preview = start(bean("Beach", "gs://app-bucket.example/templates/Beach.zip"));
        TextView button = preview.findViewById(R.id.btnEdit);
        VideoView video = preview.findViewById(R.id.videoPreview);
        assertEquals("Download", button.getText().toString());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.imgPreview).getVisibility());
        assertEquals(View.GONE, video.getVisibility());
        assertEquals("Beach", ((TextView) preview.findViewById(R.id.txtName)).getText().toString());

        button.performClick();
        assertTrue(SlideDownloader.getInstance().isCached("gs://app-bucket.example/templates/Beach.zip"));
        waitFor(() -> "Start Making".equals(button.getText().toString()));

        File dir = new File(templates, "Beach");
        for (String name : new String[]{"config.json", "video.mp4", "preview.mp4"}) {
            assertEquals(name, read(new File(dir, name)));
        }
        assertTrue(new File(templates, "Beach.zip").exists());
        assertFalse(new File(templates, "Beach.tmb").exists());
        assertFalse(SlideDownloader.getInstance().isCached("gs://app-bucket.example/templates/Beach.zip"));
        assertEquals(100, ((ProgressBar) preview.findViewById(R.id.slide_preview_progress)).getProgress());
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(new File(dir, "preview.mp4").getPath(), shadowOf(video).getVideoPath());

        button.performClick();
        Intent next = shadowOf(preview).getNextStartedActivity();
        assertEquals(SlideGalleryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(dir.getPath(), next.getStringExtra("bean_path"));
        assertEquals(3, next.getIntExtra("maxCount", 0));
        assertEquals("Beach", next.getStringExtra("bean_name"));
        assertTrue(preview.isFinishing());
    }

    @Test
    public void missingZipReportsFailedAndAllowsRetry() throws Exception {
        ValtaTroPreview preview = start(bean("Gone", "gs://app-bucket.example/templates/Gone.zip"));
        TextView button = preview.findViewById(R.id.btnEdit);
        button.performClick();
        waitFor(() -> "Failed".equals(button.getText().toString()));
        assertFalse(new File(templates, "Gone.tmb").exists());
        assertFalse(new File(templates, "Gone").exists());
        assertFalse(SlideDownloader.getInstance().isCached("gs://app-bucket.example/templates/Gone.zip"));
    }

    @Test
    public void downloadedTemplateLoopsPreviewAndFallsBackToImageOnError() throws Exception {
        write(new File(templates, "Beach/config.json"), "{}");
        write(new File(templates, "Beach/video.mp4"), "v");
        ValtaTroPreview preview = start(bean("Beach", "gs://app-bucket.example/templates/Beach.zip"));
        VideoView video = preview.findViewById(R.id.videoPreview);
        assertEquals("Create", ((TextView) preview.findViewById(R.id.btnEdit)).getText().toString());
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.imgPreview).getVisibility());

        shadowOf(video).getOnErrorListener().onError(null, 1, 0);
        assertEquals(View.GONE, video.getVisibility());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.imgPreview).getVisibility());
    }

    @Test
    public void unzipSkipsEntriesOutsideTheTarget() throws Exception {
        File zip = tmp.newFile("evil.zip");
        zip(zip, "../evil.txt", "sub/ok.txt");
        File out = new File(tmp.getRoot(), "out");
        ZipUtils.unzip(zip.getPath(), out.getPath());
        assertEquals("sub/ok.txt", read(new File(out, "sub/ok.txt")));
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
    }

    private ValtaTroPreview start(ValtaTroNetBean bean) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ValtaTroPreview.class).putExtra("slide_preview", bean);
        return Robolectric.buildActivity(ValtaTroPreview.class, intent).setup().get();
    }

    private static ValtaTroNetBean bean(String name, String dataPath) {
        ValtaTroNetBean bean = new ValtaTroNetBean();
        bean.setName(name);
        bean.setDataPath(dataPath);
        bean.setPhotoCount(3);
        bean.setDes("desc");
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
