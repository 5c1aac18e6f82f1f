/*
 * Robolectric tests with native graphics that run FilterProcessor and the filter classes behind it
 * on small two-colour bitmaps. They check that each of FilterList's 32 entries maps through
 * FilterFactory to the expected library filters and that filtering keeps the size and leaves the
 * input untouched. Further checks: the async path reports once on the main looper, FilterGroup
 * skips invisible filters and chains textures, GPUFilterView's adjust reaches the filter it
 * renders, and transition shaders 1 to 6 initialise.
 */
package app.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import app.filter.bitmap.FilteredBitmapSource;
import app.filter.list.FilterList;
import app.gpu.filter.group.FilterGroup;
import app.transition.gl.ShaderTransitionFilter;
import app.util.filter.render.FilterFactory;

import java.io.InputStream;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

import org.ixvoro.instafilter.view.GPUFilterView;
import org.ixvoro.sys.filter.gpu.GPUFilterType;
import org.ixvoro.sys.filter.gpu.father.GPUImageFilter;
import org.ixvoro.sys.filter.gpu.filter.LibraryFilter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterProcessorTest {

    /**
     * The Robolectric application context supplies both the assets and the filter construction.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Red on the top half, blue on the bottom half. */
    private static Bitmap twoColours() {
        // At 8×6, rows 0 to 2 are red and rows 3 to 5 are blue, so pixels (4,1) and (4,4) sample
        // one half each.
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 8, 3, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(0, 3, 8, 6, paint);
        return bitmap;
    }

    /** Grey within the few levels the JPEG lookup images are off by. */
    private static boolean isGrey(int colour) {
        // Each channel pair may differ by up to 6 levels and still count as grey.
        return Math.abs(Color.red(colour) - Color.green(colour)) <= 6 && Math.abs(Color.green(colour) - Color.blue(colour)) <= 6;
    }

    private Bitmap asset(String path) throws Exception {
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void eachNamedFilterGetsTheLibraryFiltersOfItsTypeAndKeepsTheSize() throws Exception {
        FilterList list = new FilterList(context);
        assertEquals(32, list.getCount());
        Map<String, Integer> colours = new HashMap<>();
        for (FilteredBitmapSource entry : list.resList) {
            // findByName must return the very entry object being iterated. For that to hold for
            // every entry, no two entries can share a name.
            assertSame(entry, list.findByName(entry.getName()));
            GPUFilterType type = entry.getFilterType();
            GPUImageFilter filter = FilterFactory.createFilter(context, type);
            if (type == GPUFilterType.NOFILTER) {
                assertEquals(GPUImageFilter.class, filter.getClass());
            } else {
                // black and white: grayscale, then the lookup; the others: the lookup alone
                GPUImageFilter last = filter;
                // The icon path prefix decides the expected chain. Black-and-white entries expose
                // a FilterGroup whose merged list is exactly grayscale followed by lookup.
                if (entry.getIconFileName().startsWith("filter/BW/")) {
                    List<GPUImageFilter> chain = ((FilterGroup) filter).getMergedFilters();
                    assertEquals(2, chain.size());
                    assertTrue(((LibraryFilter) chain.get(0)).filter instanceof GPUImageGrayscaleFilter);
                    last = chain.get(1);
                }
                GPUImageLookupFilter lookup = (GPUImageLookupFilter) ((LibraryFilter) last).filter;
                // The lookup table must match, pixel for pixel, the asset named by the icon file
                // name, so the icon image doubles as the table. The type name labels the failure.
                assertTrue(type.name(), lookup.getBitmap().sameAs(asset(entry.getIconFileName())));
            }
            Bitmap result = FilterProcessor.applyFilter(context, twoColours(), type);
            assertEquals(8, result.getWidth());
            assertEquals(6, result.getHeight());
            if (type != GPUFilterType.NOFILTER) {
                // each lookup image is one solid colour, which the whole picture takes
                int colour = asset(entry.getIconFileName()).getPixel(0, 0);
                assertEquals(type.name(), colour, result.getPixel(4, 1));
                assertEquals(type.name(), colour, result.getPixel(4, 4));
                // Keyed by icon path, so the distinct-colour count below also proves at least 26
                // different lookup images.
                colours.put(entry.getIconFileName(), colour);
            }
        }
        // a colour of its own for each of the 26 lookup images
        assertEquals(26, new HashSet<>(colours.values()).size());
    }

    @Test
    public void namedFilterIsAppliedSynchronouslyKeepingSize() {
        // B1 resolves to CHARMES, so this entry goes through the grayscale-then-lookup chain.
        FilteredBitmapSource entry = (FilteredBitmapSource) new FilterList(context).findByName("B1");
        assertEquals(GPUFilterType.CHARMES, entry.getFilterType());

        Bitmap input = twoColours();
        Bitmap result = FilterProcessor.applyFilter(context, input, entry.getFilterType());

        assertNotNull(result);
        assertEquals(8, result.getWidth());
        assertEquals(6, result.getHeight());
        int top = result.getPixel(4, 1);
        int bottom = result.getPixel(4, 4);
        // black and white: the one grey of its lookup image, dark for Kopan
        assertTrue(isGrey(top) && top == bottom);
        // A red level below 64 out of 255 is what makes the grey dark.
        assertTrue(Color.red(top) < 64);
        // the input is left as it was
        assertEquals(Color.RED, input.getPixel(4, 1));
    }

    @Test
    public void noFilterKeepsTheColours() {
        Bitmap result = FilterProcessor.applyFilter(context, twoColours(), GPUFilterType.NOFILTER);
        assertEquals(Color.RED, result.getPixel(4, 1));
        assertEquals(Color.BLUE, result.getPixel(4, 4));
    }

    @Test
    public void asyncFilterReportsOnceOnTheMainThread() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        AtomicReference<Bitmap> received = new AtomicReference<>();
        AtomicReference<Thread> thread = new AtomicReference<>();
        // The callback records how often it ran and on which thread, to be checked after the
        // looper is driven.
        FilterProcessor.applyFilterAsync(context, twoColours(), GPUFilterType.KELVIN, result -> {
            calls.incrementAndGet();
            received.set(result);
            thread.set(Thread.currentThread());
        });
        // Polls up to 100 times at 20 ms, about 2 s, and idles the main looper each time so the
        // posted result can run.
        for (int i = 0; i < 100 && received.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A further wait and idle after the first delivery would let a second, duplicate callback
        // show up in the count.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls.get());
        assertEquals(Looper.getMainLooper().getThread(), thread.get());
        assertEquals(8, received.get().getWidth());
        assertEquals(6, received.get().getHeight());
    }

    @Test
    public void namedFilterWithoutInputAnswersAsyncWithNull() {
        FilteredBitmapSource entry = (FilteredBitmapSource) new FilterList(context).findByName("B1");
        List<Bitmap> received = new ArrayList<>();
        // The list already holds exactly one null right after the call, with no looper idle, so
        // the callback runs before loadAsync returns.
        entry.loadAsync(received::add);
        assertEquals(Arrays.asList((Bitmap) null), received);
    }

    @Test
    public void groupSkipsInvisibleFiltersAndFeedsEachTheOneBefore() {
        List<GPUImageFilter> drawn = new ArrayList<>();
        List<Integer> inputs = new ArrayList<>();
        // This local subclass records the draw order and input texture ids instead of rendering.
        class Recording extends GPUImageFilter {
            @Override
            public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
                drawn.add(this);
                inputs.add(textureId);
            }
        }
        GPUImageFilter first = new Recording();
        GPUImageFilter hidden = new Recording();
        GPUImageFilter last = new Recording();
        hidden.setVisible(false);
        FilterGroup group = new FilterGroup(new ArrayList<>(Arrays.asList(first, hidden, last)));
        group.init();
        group.onOutputSizeChanged(8, 6);
        group.draw(42, group.groupCubeBuffer, group.groupTextureBuffer);
        assertEquals(Arrays.asList(first, last), drawn);
        // The first filter gets the input texture 42, and the last gets frameBufferTextures[0],
        // the first filter's output. The hidden filter was skipped, not passed through.
        assertEquals(Arrays.asList(42, group.frameBufferTextures[0]), inputs);
    }

    @Test
    public void filterViewAdjustReachesTheFilterItRenders() {
        ConfigurationInfo gl = new ConfigurationInfo();
        // Reports OpenGL ES 2.0 (major version in the high 16 bits) on the shadowed
        // ActivityManager before the view is built.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        GPUFilterView view = new GPUFilterView(context, null);
        // a lookup table turning every colour black
        Bitmap black = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        black.eraseColor(Color.BLACK);
        GPUImageLookupFilter lookup = new GPUImageLookupFilter();
        lookup.setBitmap(black);
        view.filterGroup.addFilter(new LibraryFilter(lookup));

        // At adjust 50 the output is halfway between the original and the filtered colour. Red 255
        // halfway to black gives 127.5, which the pixel holds as 128.
        view.setAdjust(50);

        // Renders through the filter object the view itself returns, so this shows the adjust
        // reached that very instance.
        Bitmap result = FilterProcessor.applyFilterToBitmapWithRelease(twoColours(), (GPUImageFilter) view.getFilter(), false);
        // half way from red to black
        assertEquals(Color.rgb(128, 0, 0), result.getPixel(4, 1));
    }

    @Test
    public void transitionTypesOneToSixBuild() {
        // Each of types 1 to 6 must build and compile its shader without error.
        for (int type = 1; type <= 6; type++) {
            ShaderTransitionFilter filter = ShaderTransitionFilter.create(type);
            filter.init();
            assertTrue(filter.isInitialized());
        }
    }
}
