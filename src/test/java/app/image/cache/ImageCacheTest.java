/*
 * Robolectric tests with native graphics for the image loaders. PNGs written to a temp folder load
 * in the background, and results arrive through the main looper, which waitFor drives. The tests
 * cover rotation with square padding, memory-cache hits, missing or undecodable files reporting
 * back once, and a repeat request for one photo replacing the earlier listener. They also check
 * that slides skip a broken picture and that TransBitmapLoader fills ImageLoader's shared cache
 * only when asked.
 */
package app.image.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.utils.VideoImageRes;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.ixvoro.sys.media.MediaItemRes;
import org.ixvoro.videoeditor.trans.TransRes;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCacheTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes a solid-colour PNG of the given size and returns its absolute path.
     */
    private String writePng(String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Wraps the path in a MediaItemRes. fileName is what tells two resources for the same file
     * apart.
     */
    private VideoImageRes imageRes(String fileName, String path) {
        MediaItemRes item = new MediaItemRes();
        item.setFilePath(path);
        VideoImageRes res = new VideoImageRes();
        res.fileName = fileName;
        res.mediaItem = item;
        return res;
    }

    /**
     * Polls for up to 5 s, idling the main looper each round so posted callbacks can run. On
     * timeout it returns quietly and leaves the failure to the assertions.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void loadImageTurnsSquaresAndCachesThePicture() throws Exception {
        // 80×40 turned by 90 degrees becomes 40×80. Square mode at target width 720 then scales it
        // to 360×720, centred on a 720×720 blue square, so x 180 to 540 is red.
        VideoImageRes res = imageRes("wide", writePng("wide.png", 80, 40, Color.RED));
        res.orientation = 90;
        res.squareMode = true;
        res.bgColor = Color.BLUE;
        ImageLoader loader = new ImageLoader();
        loader.targetWidth = 720;
        List<Bitmap> results = new ArrayList<>();

        // The first call returns null because the bitmap arrives later through the listener.
        assertNull(loader.loadImage(context, res, (bitmap, r, path) -> results.add(bitmap), false));
        waitFor(() -> !results.isEmpty());

        Bitmap picture = results.get(0);
        assertEquals(720, picture.getWidth());
        assertEquals(720, picture.getHeight());
        // turned to 360x720 and centred on the background colour
        assertEquals(Color.BLUE, picture.getPixel(100, 360));
        assertEquals(Color.RED, picture.getPixel(360, 360));
        assertEquals(Color.BLUE, picture.getPixel(620, 360));
        // a second request is answered from memory at once
        assertSame(picture, loader.loadImage(context, res, (bitmap, r, path) -> results.add(bitmap), false));
        // The cached call also fires the listener before returning, which is why two results are
        // already present without idling.
        assertEquals(2, results.size());
    }

    @Test
    public void missingPictureStillReportsBack() throws Exception {
        VideoImageRes res = imageRes("gone", new File(folder.getRoot(), "gone.png").getAbsolutePath());
        ImageLoader loader = new ImageLoader();
        List<String> paths = new ArrayList<>();

        loader.loadImage(context, res, (bitmap, r, path) -> paths.add(bitmap == null ? "null" : "bitmap"), false);
        waitFor(() -> !paths.isEmpty());

        assertEquals(1, paths.size());
        assertEquals("null", paths.get(0));
        // A failed load must still remove its entry from pendingRequests.
        assertTrue(loader.pendingRequests.isEmpty());
    }

    @Test
    public void photoAskedForAgainWhileLoadingAnswersTheNewestListener() throws Exception {
        VideoImageRes first = imageRes("first", writePng("again.png", 40, 40, Color.RED));
        // another resource for the same picked photo, so it is not answered from memory
        VideoImageRes again = imageRes("again", first.getImagePath());
        // Sharing the same MediaItemRes object makes both requests point at the identical photo.
        again.mediaItem = first.mediaItem;
        ImageLoader loader = new ImageLoader();
        List<String> heard = new ArrayList<>();

        loader.loadImage(context, first, (bitmap, r, path) -> heard.add("old"), false);
        loader.loadImage(context, again, (bitmap, r, path) -> heard.add(bitmap == null ? "null" : "new"), false);
        waitFor(() -> heard.contains("new"));
        // The extra wait and idle give the first listener time to fire, if it were going to; the
        // assertion shows it never does.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("new"), heard);
        assertTrue(loader.pendingRequests.isEmpty());
    }

    @Test
    public void pathRequestNamesItsPath() {
        // toString ends with the request's path.
        assertTrue(new ImageRequest(context, "/pics/a.png", false, null).toString().endsWith("/pics/a.png"));
    }

    private String notAPicture(String name) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // These bytes are not an image, so decoding fails.
            out.write("not a picture".getBytes());
        }
        return file.getAbsolutePath();
    }

    @Test
    public void brokenTurnedPictureIsLeftOutOfTheSlidesAndTheirIcons() throws Exception {
        VideoImageRes broken = imageRes("broken", notAPicture("broken.png"));
        broken.orientation = 90;
        List<VideoImageRes> slides = new ArrayList<>(List.of(imageRes("good", writePng("good.png", 40, 20, Color.RED)), broken));
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        List<Bitmap> loaded = new ArrayList<>();
        SlideImageLoader.load(context, slides, 720, true, new SlideImageLoader.LoadListener() {
            @Override
            public void onComplete(List<Bitmap> list, List<VideoImageRes> list2) {
                events.add("complete");
                loaded.addAll(list);
            }

            @Override
            public void onError() {
                events.add("error");
            }

            @Override
            public void onStart() {
            }
        }, Boolean.FALSE);
        waitFor(() -> !events.isEmpty());

        // The broken slide raises no onError. The load completes with one bitmap, the good 40×20
        // picture scaled to width 720.
        assertEquals(List.of("complete"), events);
        assertEquals(1, loaded.size());
        assertEquals(720, loaded.get(0).getWidth());
        // The surviving slide also gets its icon set.
        assertTrue(slides.get(0).hasIcon());
    }

    @Test
    public void brokenPictureIconRequestReportsOnce() throws Exception {
        VideoImageRes res = imageRes("broken-icon", notAPicture("broken-icon.png"));
        ImageLoader loader = new ImageLoader();
        List<String> heard = new ArrayList<>();

        loader.loadImage(context, res, (bitmap, r, path) -> heard.add(bitmap == null ? "null" : "bitmap"), true);
        waitFor(() -> !heard.isEmpty());
        // Waits past the first report to show that a failed icon request does not report a second
        // time.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("null"), heard);
    }

    @Test
    public void transLoaderFillsSharedCacheOnlyWhenAsked() throws Exception {
        TransRes trans = new TransRes();
        trans.saveType = TransRes.ResSaveType.ONLINE;
        trans.downloaded = true;
        // folder holds the PNG's path, which also serves as the shared cache key.
        trans.folder = writePng("trans.png", 16, 16, Color.GREEN);
        List<Bitmap> loaded = new ArrayList<>();
        TransBitmapLoader.LoadListener listener = new TransBitmapLoader.LoadListener() {
            @Override
            public void onError() {
            }

            @Override
            public void onLoaded(Bitmap bitmap, TransRes transRes) {
                loaded.add(bitmap);
            }

            @Override
            public void onStart() {
            }
        };

        TransBitmapLoader.load(context, trans, listener, false);
        waitFor(() -> loaded.size() == 1);
        assertNotNull(loaded.get(0));
        // With false, the bitmap is delivered but not stored under trans.folder in the shared
        // ImageLoader.
        assertNull(ImageLoader.getInstance().getCachedBitmap(trans.folder));

        // With true, the cache afterwards holds the very bitmap that was delivered.
        TransBitmapLoader.load(context, trans, listener, true);
        waitFor(() -> loaded.size() == 2);
        assertSame(loaded.get(1), ImageLoader.getInstance().getCachedBitmap(trans.folder));
    }

    @Test
    public void emptySlideListCompletesOnce() throws Exception {
        List<String> events = new ArrayList<>();
        SlideImageLoader.load(context, new ArrayList<VideoImageRes>(), 720, false, new SlideImageLoader.LoadListener() {
            @Override
            public void onComplete(List<Bitmap> list, List<VideoImageRes> list2) {
                events.add("complete");
            }

            @Override
            public void onError() {
                events.add("error");
            }

            @Override
            public void onStart() {
                events.add("start");
            }
        }, Boolean.TRUE);
        waitFor(() -> !events.isEmpty());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        // An empty list gives one onComplete and no onStart.
        assertEquals(1, events.size());
        assertEquals("complete", events.get(0));
    }
}
