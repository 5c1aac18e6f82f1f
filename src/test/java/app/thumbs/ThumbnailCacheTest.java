/*
 * Checks that ThumbnailCache decodes each requested media item and answers each request through
 * its LoadCallback, with a null bitmap when decoding throws. The cache's executor is replaced so
 * submitted tasks pile up in a list. They run only when runPool drains them, and the main looper
 * is idled after each task so work posted to the main thread runs before the next one. Fake items
 * record their ids in decoded, and callbacks record "name:target:hasBitmap" strings in answers.
 * The tests compare both lists in order and expect the cache's queue to be empty at the end.
 */
package app.thumbs;

import static org.junit.Assert.assertEquals;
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
public class ThumbnailCacheTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ThumbnailCache cache = new ThumbnailCache();
    /** Tasks handed to the pool, run only when the test says so, as if they waited for a worker. */
    private final List<Runnable> waiting = new ArrayList<>();
    private final List<String> decoded = new ArrayList<>();
    private final List<String> answers = new ArrayList<>();

    {
        // The pool sizes never come into play, because execute is overridden and no task reaches a
        // worker thread. Tasks run on the test thread in the order they were submitted.
        cache.executor = new ThreadPoolExecutor(2, 2, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()) {
            @Override
            public void execute(Runnable task) {
                waiting.add(task);
            }
        };
    }

    /**
     * The id is recorded before the failure check, so a failing decode still shows up in decoded.
     * A good item returns a 4 x 4 bitmap.
     */
    private MediaItemRes item(final String id, final boolean fails) {
        MediaItemRes item = new MediaItemRes() {
            @Override
            public Bitmap loadThumbnail(Context context, int size) throws IOException {
                decoded.add(id);
                if (fails) {
                    throw new IOException("unreadable " + id);
                }
                return Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            }
        };
        item.setMediaId(id);
        item.setFilePath("/sdcard/DCIM/" + id + ".jpg");
        return item;
    }

    private LoadCallback callback(final String name) {
        // The callback's name, the target the cache passes and whether a bitmap arrived are joined
        // into one string. For example, a successful load of item "1" answered to callback "a"
        // gives "a:I1:true".
        return (bitmap, target, item) -> answers.add(name + ":" + target + ":" + (bitmap != null));
    }

    private void runPool() {
        // Each pass checks the list again, so a task queued by a running task is picked up too.
        // The cap of 10 stops the loop even if tasks keep queuing more.
        for (int i = 0; i < 10 && !waiting.isEmpty(); i++) {
            waiting.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void eachRequestIsLoadedAndAnsweredOnceAndAFailureIsAnsweredWithNull() {
        cache.load(context, item("1", false), 300, 300, callback("a"));
        cache.load(context, item("2", true), 300, 300, callback("b"));
        cache.load(context, item("3", false), 300, 300, callback("c"));
        runPool();

        assertEquals(List.of("1", "2", "3"), decoded);
        // Answers must come in request order, and item 2's IOException must arrive as a null
        // bitmap rather than an exception.
        assertEquals(List.of("a:I1:true", "b:I2:false", "c:I3:true"), answers);
        assertTrue(cache.queue.isEmpty());
    }

    @Test
    public void aRequestRepeatedWithANewCallbackBeforeTheFirstLoadEndsReachesTheNewCallback() {
        cache.load(context, item("1", false), 300, 300, callback("old"));
        // The same id is requested again before any task runs, so both requests are pending
        // together. The test requires only that the newer callback is answered, not how many
        // decodes happen.
        cache.load(context, item("1", false), 300, 300, callback("new"));
        runPool();

        assertTrue(answers.contains("new:I1:true"));
        assertTrue(cache.queue.isEmpty());
    }
}
