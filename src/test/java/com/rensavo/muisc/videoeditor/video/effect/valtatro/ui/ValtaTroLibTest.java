/*
 * Robolectric tests for the template list activity ValtaTroLib, which reads VideoSlides.json from
 * storage or from its cache, sorts it, fills a grid and opens the preview on a tap. Tests seed the
 * app directory, the storage root and the net_api_max_age preferences, launch the activity through
 * start, then poll with waitFor until background work has posted its results to the main thread.
 * setUp points the storage root property at the shipped folder and wipes the app directory so no
 * cached list or unpacked template carries over; tearDown clears the property again.
 */
package com.rensavo.muisc.videoeditor.video.effect.valtatro.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.evvovio.ValtaTroLoader;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.google.firebase.storage.FirebaseStorage;
import com.rensavo.muisc.videoeditor.video.effect.R;
import com.rensavo.muisc.videoeditor.video.effect.valtatro.bean.NetJsonCache;
import com.rensavo.muisc.videoeditor.video.effect.valtatro.bean.ValtaTroNetBean;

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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ValtaTroLibTest {

    /** The template data shipped with the repo (README, "Template data"); tests run from the repo root. */
    static final File STORAGE = new File("storage").getAbsoluteFile();
    /**
     * Prefix of the preference keys: KEY_now holds when the list was last fetched and KEY_max_age
     * how long it stays fresh, both in milliseconds.
     */
    private static final String KEY = "key_video_slide_expires";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private File cacheFile;
    private File templates;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Storage paths such as app-bucket.example/VideoSlides.json resolve under this root, which
        // is why the assertions below read their expected bytes from the same folder.
        System.setProperty(FirebaseStorage.ROOT_PROPERTY, STORAGE.getPath());
        // The package-named directory holds the cached list under json and unpacked templates
        // under valtatro; deleting it first means no earlier test's cache or downloads affect this
        // one.
        File appDir = new File(NetJsonCache.JSON_FILE_PRE + app.getPackageName());
        deleteTree(appDir);
        cacheFile = new File(appDir, "json/VideoSlides.json");
        templates = new File(appDir, "valtatro");
    }

    @After
    public void tearDown() {
        System.clearProperty(FirebaseStorage.ROOT_PROPERTY);
    }

    @Test
    public void loadsListFromStorageIntoGridAndOpensPreview() throws Exception {
        // Beach is already unpacked, so its item carries the check mark.
        write(new File(templates, "Beach/config.json"), "{}");
        write(new File(templates, "Beach/video.mp4"), "v");

        ValtaTroLib lib = start(true);
        // The shipped list holds two entries, Beach and City; the wait ends once both are in
        // slideList.
        waitFor(() -> lib.slideList.size() == 2);

        // Sorted by sortNum: the file lists City first.
        assertEquals("Beach", lib.slideList.get(0).getName());
        assertEquals("City", lib.slideList.get(1).getName());
        assertEquals(View.GONE, lib.findViewById(R.id.empty_view).getVisibility());
        // A successful download is written to the cache file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(STORAGE, "app-bucket.example/VideoSlides.json").toPath()), Files.readAllBytes(cacheFile.toPath()));
        // 604800000 is 7 × 24 × 3600 × 1000, the seven-day lifetime saved after the download
        // succeeds.
        assertEquals(604800000L, prefs().getLong(KEY + "_max_age", 0));

        RecyclerView grid = lib.findViewById(R.id.recycler_view_layouts);
        // Robolectric does not lay views out by itself, so the grid is measured and laid out at
        // 1080 by 1920 to bind view holders for positions 0 and 1.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        View beach = grid.findViewHolderForAdapterPosition(0).itemView;
        View city = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("City", ((TextView) city.findViewById(R.id.item_mv_liv_title)).getText().toString());
        assertFalse(city.findViewById(R.id.item_mv_liv_ImageViewSelect).isSelected());
        assertTrue(beach.findViewById(R.id.item_mv_liv_ImageViewSelect).isSelected());
        // Each tile's icon is the shipped PNG, decoded by Glide.
        Request icon = new DrawableImageViewTarget(city.findViewById(R.id.item_mv_liv_img)).getRequest();
        // Glide loads off the main thread, so the wait lets the request for the City icon reach
        // completion before the tap.
        waitFor(icon::isComplete);

        // The tap starts ValtaTroPreview with the tapped entry as the slide_preview extra.
        city.performClick();
        Intent next = shadowOf(lib).getNextStartedActivity();
        assertEquals(ValtaTroPreview.class.getName(), next.getComponent().getClassName());
        assertEquals("City", ((ValtaTroNetBean) next.getSerializableExtra("slide_preview")).getName());
    }

    @Test
    public void failedDownloadFallsBackToCachedList() throws Exception {
        // No list in storage; the cache from an earlier run is used and the expiry stays unset.
        emptyStorage();
        // The cache holds a single entry, so a list size of one below shows the cache, not
        // storage, was read.
        write(cacheFile, "[{\"name\":\"Old\",\"sortNum\":1}]");

        ValtaTroLib lib = start(true);
        waitFor(() -> lib.slideList.size() == 1);

        assertEquals("Old", lib.slideList.get(0).getName());
        assertEquals(View.GONE, lib.findViewById(R.id.empty_view).getVisibility());
        // contains is used because getLong with a default of 0 could not tell an unset value from
        // a written zero.
        assertFalse(prefs().contains(KEY + "_max_age"));
    }

    @Test
    public void freshCacheIsKeptForSevenDays() throws Exception {
        write(cacheFile, "[{\"name\":\"Old\",\"sortNum\":1}]");
        long day = 24L * 3600 * 1000;
        // Fetched 6 days ago with a 7-day lifetime, the cache is still fresh and its one-entry
        // list is shown; commit writes synchronously, before the activity starts.
        prefs().edit().putLong(KEY + "_now", System.currentTimeMillis() - 6 * day).putLong(KEY + "_max_age", 7 * day).commit();

        ValtaTroLib lib = start(true);
        waitFor(() -> lib.slideList.size() == 1);
        assertEquals("Old", lib.slideList.get(0).getName());

        // Moving the fetch time to 8 days ago passes the 7-day lifetime, so the next launch reads
        // the two-entry list from storage.
        prefs().edit().putLong(KEY + "_now", System.currentTimeMillis() - 8 * day).commit();
        ValtaTroLib again = start(true);
        waitFor(() -> again.slideList.size() == 2);
        assertEquals("Beach", again.slideList.get(0).getName());
    }

    @Test
    public void emptyViewShowsWhenNoListCanBeRead() throws Exception {
        // The storage root now points at an empty temporary folder, so this list file does not
        // exist until written below.
        File storageList = new File(emptyStorage(), "app-bucket.example/VideoSlides.json");
        ValtaTroLib lib = start(true);
        View empty = lib.findViewById(R.id.empty_view);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());

        // A broken list is reported the same way and marks the cache expired.
        write(storageList, "not json");
        ValtaTroLib broken = start(true);
        View empty2 = broken.findViewById(R.id.empty_view);
        waitFor(() -> empty2.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty2.getVisibility());
        // A list that fails to parse stores -1 as the lifetime, which isExpired reports as
        // expired.
        assertEquals(-1L, prefs().getLong(KEY + "_max_age", 0));
        assertTrue(new ValtaTroLoader().isExpired(app, KEY));

        // So is an empty one.
        write(storageList, "");
        ValtaTroLib blank = start(true);
        View empty3 = blank.findViewById(R.id.empty_view);
        waitFor(() -> empty3.getVisibility() == View.VISIBLE);
        assertTrue(new ValtaTroLoader().isExpired(app, KEY));
    }

    @Test
    public void loadsOnlyAfterStoragePermissionIsGranted() throws Exception {
        ValtaTroLib lib = start(false);
        // Without permission, setup only asks for it and leaves the adapter unset.
        assertNull(lib.adapter);
        // The request code is 0, matching the code passed to onRequestPermissionsResult below.
        assertEquals(0, shadowOf(lib).getLastRequestedPermission().requestCode);

        // Delivering a grant for both permissions through the callback creates the adapter and
        // starts the same load as a granted launch.
        lib.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertNotNull(lib.adapter);
        waitFor(() -> lib.slideList.size() == 2);
    }

    private ValtaTroLib start(boolean granted) {
        // Granting on the application before the activity is built lets it find both permissions
        // already held when it is created.
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // setup drives the activity through create, start and resume before returning it.
        return Robolectric.buildActivity(ValtaTroLib.class).setup().get();
    }

    private File emptyStorage() throws Exception {
        // newFolder fails if a folder named storage already exists under tmp, so this can be
        // called once per test.
        File root = tmp.newFolder("storage");
        System.setProperty(FirebaseStorage.ROOT_PROPERTY, root.getPath());
        return root;
    }

    private SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; this is the file the fetch time and lifetime are read from and
        // written to.
        return app.getSharedPreferences("net_api_max_age", 0);
    }

    static void write(File file, String text) throws Exception {
        // mkdirs creates any missing parent folders; Files.write then replaces any earlier
        // content.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static void deleteTree(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion;
        // children go first so each folder is empty when it is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    /** Lets pool threads and storage copies finish and runs what they post to the main thread. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds of idling the main looper and sleeping 10 ms, about 3 seconds, stopping
        // early once the condition holds; the final idle and check fail the test with "timed out".
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
