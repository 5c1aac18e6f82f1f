/*
 * Loads ValtaTroBean templates from JSON through JsonResourceLoader and renders frames with
 * getFrameBitmap, checking pixel colours against pictures the test draws. Each layer takes a
 * picture from the list by resIndex, appears only between startMs and endMs, and moves between
 * keyframed x and y values. The tests cover linear movement, per-frame keyframes showing one tile
 * of a grid picture blended on black, a template read from a zip, scaling by factor in preWork,
 * and rejection of a newer resVersion. BitmapCache is cleared before each test so a picture cached
 * by one test is not reused in another.
 */
package com.rensavo.muisc.videoeditor.video.effect.valtatro.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.evvovio.BitmapCache;
import app.image.cache.JsonResourceLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ValtaTroBeanTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        BitmapCache.getInstance().clearCache();
    }

    private ValtaTroBean load(String json) throws Exception {
        // newFile with no name creates a fresh, uniquely named file for each load.
        File file = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return JsonResourceLoader.loadObject(context, file.getPath(), false, ValtaTroBean.class);
    }

    /**
     * A w x h picture, left half red and right half blue.
     */
    private List<String> picture(int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        // For a width of 20, columns 0 to 9 are red and columns 10 to 19 are blue.
        canvas.drawRect(0, 0, w / 2f, h, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(w / 2f, 0, w, h, paint);
        // The nanoTime suffix keeps names distinct, since TemporaryFolder.newFile throws if the
        // name already exists.
        File file = tmp.newFile("pic" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Collections.singletonList(file.getPath());
    }

    @Test
    public void frameMovesLayerAlongItsKeyframes() throws Exception {
        ValtaTroBean bean = load("{\"videoWidth\":100,\"videoHeight\":100,\"duration\":1000,\"layers\":["
                + "{\"resIndex\":0,\"startMs\":0,\"endMs\":1000,\"w\":20,\"h\":20,"
                + "\"x\":[0,80],\"y\":[10,10],\"pos\":[0,1]},"
                // No resIndex: the layer has no picture and draws nothing.
                + "{\"startMs\":0,\"endMs\":1000,\"w\":100,\"h\":100}]}");
        List<String> pics = picture(20, 20);
        assertTrue(bean.support());
        assertEquals(25, bean.getFps());

        // At 500 ms, halfway through the layer, x lies halfway between 0 and 80, i.e. 40. The 20 x
        // 20 layer then covers columns 40 to 59 and rows 10 to 29: column 44 falls in its red
        // half, column 56 in its blue half, and column 10 and row 80 are empty. The layer with no
        // picture adds nothing.
        Bitmap frame = bean.getFrameBitmap(500, pics, false, context);
        assertEquals(100, frame.getWidth());
        assertEquals(Color.RED, frame.getPixel(44, 20));
        assertEquals(Color.BLUE, frame.getPixel(56, 20));
        assertEquals(Color.TRANSPARENT, frame.getPixel(10, 20));
        assertEquals(Color.TRANSPARENT, frame.getPixel(50, 80));

        // At 1000 ms x is 80, so the layer covers columns 80 to 99. Column 96 is blue and column
        // 50 is empty.
        frame = bean.getFrameBitmap(1000, pics, false, context);
        assertEquals(Color.BLUE, frame.getPixel(96, 20));
        assertEquals(Color.TRANSPARENT, frame.getPixel(50, 20));
    }

    @Test
    public void frameLayerKeyframesPerVideoFrameAndGridTile() throws Exception {
        // calculator 1 takes one x per frame at the default 25 fps (40 ms); the picture is cut
        // into 1 x 2 tiles and the layer shows the right (blue) one, blended on black.
        ValtaTroBean bean = load("{\"videoWidth\":100,\"videoHeight\":40,\"duration\":1000,\"blendMode\":1,"
                + "\"layers\":[{\"resIndex\":0,\"startMs\":0,\"endMs\":1000,\"w\":20,\"h\":20,\"calculator\":1,"
                + "\"x\":[0,10,20,30],\"y\":[0],\"rows\":1,\"cols\":2,\"rowIndex\":0,\"colIndex\":1}]}");
        // At 85 ms the frame index is 85 / 40 = 2, so x is 20 and the layer covers columns 20 to
        // 39 and rows 0 to 19. The 40 x 20 picture split into two columns gives a blue right tile.
        // Columns 21 and 38 should be blue; columns 18 and 42 should show the black the layer is
        // blended on.
        Bitmap frame = bean.getFrameBitmap(85, picture(40, 20), false, context);
        assertNotNull(frame);
        assertEquals(Color.BLUE, frame.getPixel(21, 10));
        assertEquals(Color.BLUE, frame.getPixel(38, 10));
        assertEquals(Color.BLACK, frame.getPixel(18, 10));
        assertEquals(Color.BLACK, frame.getPixel(42, 10));
    }

    @Test
    public void templateFramesPlaceEachPictureByItsKeyframesWithinItsTime() throws Exception {
        // The Beach template: layer 0 (picture 0) from 0 to 1000 ms moves x 8 -> 48 and fades in
        // from alpha 0.4; layer 1 (picture 1) from 1000 to 2000 ms moves x 48 -> 88 and grows from
        // scale 0.6; both 64 x 48 at y 21.
        String json;
        // The zip path is relative to the working directory the tests run in, and the template is
        // its config.json entry.
        try (ZipFile zip = new ZipFile("storage/app-bucket.example/templates/Beach.zip")) {
            json = new String(zip.getInputStream(zip.getEntry("config.json")).readAllBytes(), StandardCharsets.UTF_8);
        }
        ValtaTroBean bean = load(json);
        // Picture 0 is solid red and picture 1 solid blue, so the blue channel shows which layer
        // covers a pixel.
        List<String> pics = Arrays.asList(solid(Color.RED), solid(Color.BLUE));

        Bitmap frame = bean.getFrameBitmap(0, pics, false, context);
        // Alpha 0.4 of 255 is 102, within a tolerance of 1. Layer 0 at x 8 and y 21 covers columns
        // 8 to 71 and rows 21 to 68, so column 40 is inside it and column 100 is outside.
        assertEquals(102, Color.alpha(frame.getPixel(40, 45)), 1);
        assertEquals(0, Color.blue(frame.getPixel(40, 45)));
        assertEquals(Color.TRANSPARENT, frame.getPixel(100, 45));

        // Halfway through, layer 0 is at x 28 and covers columns 28 to 91. Column 20 is therefore
        // empty, and column 85 is red with no blue.
        frame = bean.getFrameBitmap(500, pics, false, context);
        assertEquals(Color.TRANSPARENT, frame.getPixel(20, 45));
        assertEquals(0, Color.blue(frame.getPixel(85, 45)));

        // Layer 0 at its end (x 48, opaque) under layer 1 at its start (0.6 around 80, 45).
        frame = bean.getFrameBitmap(1000, pics, false, context);
        // Layer 0 at x 48 covers columns 48 to 111. Layer 1 starts at x 48 with its centre at
        // column 80, and at scale 0.6 it is about 38 wide, spanning about columns 61 to 99. Column
        // 80 is therefore blue on top, while columns 55 and 105 show only red.
        assertEquals(Color.RED, frame.getPixel(55, 45));
        assertEquals(Color.BLUE, frame.getPixel(80, 45));
        assertEquals(Color.RED, frame.getPixel(105, 45));

        // At 1500 ms layer 0 has ended. Layer 1 is at x 68 with its centre at column 100, so
        // column 60 and row 20, above y 21, are empty.
        frame = bean.getFrameBitmap(1500, pics, false, context);
        assertEquals(Color.TRANSPARENT, frame.getPixel(60, 45));
        assertEquals(Color.BLUE, frame.getPixel(100, 45));
        assertEquals(Color.TRANSPARENT, frame.getPixel(100, 20));
    }

    private String solid(int color) throws Exception {
        // The 16 x 12 picture has the same 4:3 shape as the template's 64 x 48 layers.
        Bitmap bitmap = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = tmp.newFile("solid" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void factorScalesATemplateWhoseLayerHasNoPositionKeyframes() throws Exception {
        // The layer has no x and y keyframes, so it is drawn at the top left at its scaled size.
        ValtaTroBean bean = load("{\"videoWidth\":50,\"videoHeight\":50,\"duration\":1000,\"factor\":2,"
                + "\"layers\":[{\"resIndex\":0,\"startMs\":0,\"endMs\":1000,\"w\":50,\"h\":50}]}");
        // The pictures are set before preWork, which is expected to double the video size from 50
        // to 100 and the layer width from 50 to 100.
        bean.picPath = picture(20, 20);
        bean.preWork(context);
        assertEquals(100, bean.getVideoWidth());
        assertEquals(100f, bean.layers.get(0).getW(), 0f);
        // The 100 x 100 layer fills the frame with the 20 x 20 picture drawn at layer size. Its
        // red half then spans columns 0 to 49, so column 20 is red and column 80 is blue.
        Bitmap frame = bean.getFrameBitmap(500, bean.picPath, false, context);
        assertEquals(Color.RED, frame.getPixel(20, 50));
        assertEquals(Color.BLUE, frame.getPixel(80, 50));
    }

    @Test
    public void newerTemplateVersionIsNotSupported() throws Exception {
        // JSON holding only resVersion is enough for support(): 3 is refused and 2 accepted.
        assertFalse(load("{\"resVersion\":3}").support());
        assertTrue(load("{\"resVersion\":2}").support());
    }
}
