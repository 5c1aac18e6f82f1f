/*
 * Tests ImageLoader by giving it an executor whose execute only records each task, so the test
 * decides when background work runs. The media items record every decode in decoded and can throw
 * IOException. The listeners record "name:id:gotBitmap" in answers. runPool runs the recorded
 * tasks from the front and drains the main looper after each one. That way, results the loader
 * posts to the main thread reach the listeners before the assertions read the lists and
 * pendingQueue.
 */
package d.a.e.r.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.ixvoro.sys.media.MediaItemRes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ImageLoader loader = new ImageLoader();
    /** Tasks handed to the pool, run only when the test says so, as if they waited for a thread. */
    private final List<Runnable> waiting = new ArrayList<>();
    private final List<String> decoded = new ArrayList<>();
    private final List<String> answers = new ArrayList<>();

    {
        // Because execute is overridden, no pool thread is ever started, and the core size and
        // queue given here take no part in the tests.
        loader.executor = new ThreadPoolExecutor(2, 2, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()) {
            @Override
            public void execute(Runnable task) {
                waiting.add(task);
            }
        };
    }

    private MediaItemRes item(final String id, final boolean fails) {
        MediaItemRes item = new MediaItemRes() {
            @Override
            public Bitmap loadThumbnail(Context context, int size) throws IOException {
                decoded.add(id);
                if (fails) {
                    throw new IOException("unreadable " + id);
                }
                // A small real bitmap, so a successful load is recorded as true in answers.
                return Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            }
        };
        item.setMediaId(id);
        item.setFilePath("/sdcard/DCIM/" + id + ".jpg");
        return item;
    }

    private BitmapCallback listener(final String name) {
        // A failed item 2 passed to listener "b" with a null bitmap gives "b:2:false".
        return (bitmap, imgId) -> answers.add(name + ":" + imgId + ":" + (bitmap != null));
    }

    private void runPool() {
        // Capped at ten rounds, so tasks that keep queueing further tasks cannot loop forever.
        // Idling after each task delivers what it posted before the next task runs.
        for (int i = 0; i < 10 && !waiting.isEmpty(); i++) {
            waiting.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void eachRequestIsLoadedAndAnsweredOnceAndAFailureIsAnsweredWithNull() {
        // Nothing is cached yet, so the call returns null and the bitmap comes later through the
        // listener.
        assertNull(loader.loadBitmap(context, item("1", false), 300, 300, listener("a")));
        loader.loadBitmap(context, item("2", true), 300, 300, listener("b"));
        loader.loadBitmap(context, item("3", false), 300, 300, listener("c"));
        runPool();

        // Decodes and answers keep request order because runPool always takes the oldest task
        // first.
        assertEquals(List.of("1", "2", "3"), decoded);
        assertEquals(List.of("a:1:true", "b:2:false", "c:3:true"), answers);
        // Every request, the failed one included, must be gone from pendingQueue once it has been
        // answered.
        assertTrue(loader.pendingQueue.isEmpty());
    }

    @Test
    public void aRequestRepeatedWithANewListenerBeforeTheFirstLoadEndsReachesTheNewListener() {
        loader.loadBitmap(context, item("1", false), 300, 300, listener("old"));
        loader.loadBitmap(context, item("1", false), 300, 300, listener("new"));
        runPool();

        // Only the new listener is checked; whether "old" is also answered is not asserted.
        assertTrue(answers.contains("new:1:true"));
        assertTrue(loader.pendingQueue.isEmpty());
    }
}
