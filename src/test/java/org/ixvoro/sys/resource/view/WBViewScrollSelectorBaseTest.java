/*
 * Drives WBViewScrollSelectorBase over three resources: an asset, an online sticker the server can
 * supply, and an online entry it answers with 404. The /material handler records each query string
 * and then blocks on a latch, so the test can see the spinner before releasing the response. Taps
 * are synthesised as down/up pairs at an item's centre, and the looper is idled afterwards. The
 * change listener flattens each report to "name message count position", so the assertions compare
 * plain strings.
 */
package org.ixvoro.sys.resource.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.resource.list.ResList;

import org.ixvoro.sys.R;
import org.ixvoro.sys.resource.WBRes;
import org.ixvoro.sys.ui.HorizontalListView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import support.base.sys.resource.DownloadableRes;

@RunWith(RobolectricTestRunner.class)
public class WBViewScrollSelectorBaseTest {
    /**
     * Body served for the one resource that exists on the server.
     */
    private static final byte[] STICKER = "sticker data".getBytes(StandardCharsets.UTF_8);

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Appended on the server thread under its own lock, and read by the test thread while polling.
     */
    private final List<String> queries = new ArrayList<>();
    /**
     * Each entry has the form "name message count position".
     */
    private final List<String> changes = new ArrayList<>();
    // The server answers only once the test has seen the spinner.
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;
    private WBViewScrollSelectorBase selector;
    private DownloadableRes local;
    private DownloadableRes online;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/material", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            synchronized (queries) {
                queries.add(query);
            }
            // The selector appends "&name=..." to the material URL, so only a request for sticker1
            // is answered with 200.
            boolean found = query.endsWith("name=sticker1");
            try {
                // Holds the response until the test counts down, which keeps the download pending
                // while the spinner is checked.
                release.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // A length of -1 tells HttpServer that the 404 has no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? STICKER.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) {
                    out.write(STICKER);
                }
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/material?v=1";

        local = res("local", WBRes.LocationType.ASSERT);
        local.setShowText("Local");
        local.setIsShowText(true);
        online = res("sticker1", WBRes.LocationType.ONLINE);
        DownloadableRes broken = res("broken", WBRes.LocationType.ONLINE);
        WBRes[] all = {local, online, broken};

        selector = new WBViewScrollSelectorBase(activity, null);
        selector.listView = new HorizontalListView(activity, null);
        selector.addView(selector.listView);
        // A 400x80 size gives the list room to lay out all three items, so tap can find their
        // bounds.
        activity.setContentView(selector, new FrameLayout.LayoutParams(400, 80));
        selector.setWBMaterialUrlInterface(() -> url);
        selector.setWBOnResourceChangedListener((res, message, count, position) ->
                changes.add(res.getName() + " " + message + " " + count + " " + position));
        selector.setDataAdapter(new ResList() {
            public int getCount() {
                return all.length;
            }

            public WBRes getRes(int pos) {
                return all[pos];
            }
        });
        settle();
    }

    @After
    public void tearDown() {
        // Releases any handler still blocked on the latch before the server is stopped.
        release.countDown();
        server.stop(0);
    }

    private static DownloadableRes res(String name, WBRes.LocationType type) {
        DownloadableRes res = new DownloadableRes();
        res.setName(name);
        res.setIconType(type);
        return res;
    }

    private static void settle() {
        // Runs main-looper tasks that fall due within 100 ms of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private View item(int index) {
        return selector.listView.getChildAt(index);
    }

    private void tap(int index) {
        View child = item(index);
        // X is the child's horizontal centre and y 10 lies inside the 80-pixel height; the up
        // event 50 ms later makes the pair a tap.
        float x = (child.getLeft() + child.getRight()) / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 10, 0);
        selector.listView.dispatchTouchEvent(down);
        selector.listView.dispatchTouchEvent(up);
        settle();
    }

    private void waitFor(int changeCount, int queryCount) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // Also waits for loadingPosition to return to -1, so the download's completion has been
        // fully handled before the assertions. The loop fails after 5 s.
        while (changes.size() < changeCount || queries.size() < queryCount || selector.adapter.loadingPosition != -1) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            settle();
        }
    }

    @Test
    public void listsResourcesAndDownloadsAnOnlineOneBeforeReportingIt() throws Exception {
        assertEquals(3, selector.listView.getChildCount());
        assertEquals("Local", ((TextView) item(0).findViewById(R.id.item_text)).getText().toString());
        // The asset needs no download icon; the online item shows one.
        assertEquals(View.GONE, item(0).findViewById(R.id.imageDownload).getVisibility());
        assertEquals(View.VISIBLE, item(1).findViewById(R.id.imageDownload).getVisibility());

        tap(0);
        assertEquals(List.of("local .. 3 0"), changes);

        tap(1);
        // While the server is held, position 1 is marked as loading and its spinner is visible.
        assertEquals(1, selector.adapter.loadingPosition);
        assertEquals(View.VISIBLE, item(1).findViewById(R.id.progressBar).getVisibility());
        release.countDown();
        waitFor(2, 1);
        // Exactly one request, carrying the resource name after the URL's own query.
        assertEquals(List.of("v=1&name=sticker1"), queries);
        assertEquals("sticker1 .. 3 1", changes.get(1));
        // The downloaded bytes are stored at the resource's local file before the change is
        // reported.
        assertArrayEquals(STICKER, Files.readAllBytes(online.getLocalFile(activity).toPath()));
        assertEquals(View.GONE, item(1).findViewById(R.id.imageDownload).getVisibility());
        assertEquals(View.GONE, item(1).findViewById(R.id.progressBar).getVisibility());

        // Once on the device it is reported at once, with no second download.
        tap(1);
        // The third tap reports at once, and the query count staying at 1 shows no second
        // download.
        assertEquals("sticker1 .. 3 1", changes.get(2));
        assertEquals(1, queries.size());
    }

    @Test
    public void failedDownloadClearsTheSpinnerAndWarns() throws Exception {
        tap(2);
        release.countDown();
        // Zero changes and one query: the 404 reaches the server but is never reported as a
        // change.
        waitFor(0, 1);
        assertEquals(List.of(), changes);
        assertEquals(View.GONE, item(2).findViewById(R.id.progressBar).getVisibility());
        assertEquals(activity.getString(R.string.warning_failed_download), ShadowToast.getTextOfLatestToast());
        // The failed resource is still not downloaded.
        assertFalse(((DownloadableRes) selector.adapter.getItem(2)).isDownloaded(activity));
    }
}
