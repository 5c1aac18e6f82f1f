/*
 * A local HttpServer on a free loopback port serves an 8x6 green PNG at /img.png and counts the
 * requests it receives. The tests load that URL through ImageViewOnline, ImageViewOnlineNoCache,
 * ImageButtonOnLine and ImageLoader, idling the main looper until a bitmap or callback arrives.
 * The request counter tells the two view kinds apart: the caching view makes one request for two
 * loads, while the no-cache view makes one per load. A path with no server context yields 404,
 * which checks the failure callback and shows that no cache file is left.
 */
package org.ixvoro.sys.onlineImage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import support.base.sys.onlineimage.ImageLoader;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineImageViewTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Incremented on the server's dispatch thread and read from the test thread, so it is atomic.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        Bitmap green = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        green.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] body = png.toByteArray();

        // Port 0 lets the system pick a free port, which is read back into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/img.png", exchange -> {
            requests.incrementAndGet();
            // The length is known in advance, so the response is sent with a fixed Content-Length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void imageViewLoadsPngThenShowsTheCachedFileAtOnce() {
        boolean[] finished = {false};
        // A fully set-up activity attaches the view, which isShown needs in order to return true.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageViewOnline view = new ImageViewOnline(activity, null);
        activity.setContentView(view);
        view.loadImage(base + "/img.png", new ImageViewOnline.LoadListener() {
            public void onLoadStart() {
            }

            public void onLoadFinished() {
                finished[0] = true;
            }
        });
        // Still null straight after loadImage, so the first load finishes asynchronously.
        assertNull(view.bitmap);
        waitFor(() -> finished[0]);

        // A width of 8 shows the bitmap was decoded from the server's PNG.
        assertEquals(8, view.bitmap.getWidth());
        assertEquals(Color.GREEN, view.bitmap.getPixel(3, 3));
        assertSame(view.bitmap, ((BitmapDrawable) view.getDrawable()).getBitmap());
        assertTrue(view.isShown());

        // A second load of the same URL is served from the cache file, at once; the old bitmap is recycled.
        Bitmap first = view.bitmap;
        // This load completes before the call returns; no waiting is needed before the assertions.
        view.setImageBitmapFromUrl(base + "/img.png");
        assertNotNull(view.bitmap);
        assertTrue(first.isRecycled());
        // Two loads produced only one HTTP request.
        assertEquals(1, requests.get());
    }

    @Test
    public void noCacheViewAndButtonFetchEachTimeAndAFailedLoadGivesNull() {
        ImageViewOnlineNoCache noCache = new ImageViewOnlineNoCache(context, null);
        noCache.setImageBitmapFromUrl(base + "/img.png");
        waitFor(() -> noCache.bitmap != null);
        noCache.setImageBitmapFromUrl(base + "/img.png");
        // The second call makes its own request, so the counter reaches 2.
        waitFor(() -> requests.get() == 2);
        assertEquals(Color.GREEN, noCache.bitmap.getPixel(0, 0));

        ImageButtonOnLine button = new ImageButtonOnLine(context, null);
        button.setImageBitmapFromUrl(base + "/img.png");
        waitFor(() -> button.bitmap != null);
        assertEquals(Color.GREEN, button.bitmap.getPixel(0, 0));

        // A failed download reaches the callback as null and leaves no cache file.
        Bitmap[] failed = {button.bitmap};
        // No context matches /none.png, so the server answers 404.
        new ImageLoader().loadBitmap(context, base + "/none.png", (bitmap, url) -> failed[0] = bitmap);
        waitFor(() -> failed[0] == null);
        assertFalse(ImageLoader.getCacheFile(context, base + "/none.png").exists());
    }

    /**
     * Fails with "timed out" after 5 s of wall-clock time; otherwise sleeps and idles the main
     * looper in 10 ms rounds.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idleFor(10);
        }
    }

    private static void idleFor(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Rethrown unchecked so waitFor and its lambdas need no throws clause.
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
