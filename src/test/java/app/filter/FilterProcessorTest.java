package app.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import app.filter.bitmap.FilteredBitmapSource;
import app.filter.list.FilterList;

import java.util.concurrent.atomic.AtomicReference;

import org.ixvoro.sys.filter.gpu.GPUFilterType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterProcessorTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Red on the top half, blue on the bottom half. */
    private static Bitmap twoColours() {
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 8, 3, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(0, 3, 8, 6, paint);
        return bitmap;
    }

    private static boolean isGrey(int colour) {
        return Color.red(colour) == Color.green(colour) && Color.green(colour) == Color.blue(colour);
    }

    @Test
    public void namedFilterIsAppliedSynchronouslyKeepingSizeAndOrientation() {
        FilteredBitmapSource entry = (FilteredBitmapSource) new FilterList(context).findByName("B1");
        assertEquals(GPUFilterType.CHARMES, entry.getFilterType());

        Bitmap input = twoColours();
        Bitmap result = FilterProcessor.applyFilter(context, input, entry.getFilterType());

        assertNotNull(result);
        assertEquals(8, result.getWidth());
        assertEquals(6, result.getHeight());
        int top = result.getPixel(4, 1);
        int bottom = result.getPixel(4, 4);
        // black and white: grey, with red brighter than blue, and the top stays on top
        assertTrue(isGrey(top) && isGrey(bottom));
        assertTrue(Color.red(top) > Color.red(bottom));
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
    public void asyncFilterReportsOnTheMainThread() throws Exception {
        AtomicReference<Bitmap> received = new AtomicReference<>();
        AtomicReference<Thread> thread = new AtomicReference<>();
        FilterProcessor.applyFilterAsync(context, twoColours(), GPUFilterType.KELVIN, result -> {
            received.set(result);
            thread.set(Thread.currentThread());
        });
        for (int i = 0; i < 100 && received.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(received.get());
        assertEquals(Looper.getMainLooper().getThread(), thread.get());
        // the warm filter lowers the blue of the blue half
        int bottom = received.get().getPixel(4, 4);
        assertNotEquals(Color.BLUE, bottom);
        assertTrue(Color.blue(bottom) < 255);
    }
}
