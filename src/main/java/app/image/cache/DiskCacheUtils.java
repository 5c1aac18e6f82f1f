/*
 * Provides MD5 hex digests of strings, a cache directory under the external storage root, and a
 * serial executor that runs submitted tasks one after another on a shared thread pool.
 */
package app.image.cache;

import android.os.Environment;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public abstract class DiskCacheUtils {
    /**
     * Computed once when the class loads, from the external storage root.
     */
    public static final String cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.picsjoin/";

    /**
     * Hashes the string's bytes in the platform default charset to a 32-character lowercase hex
     * string; if MD5 is unavailable, it falls back to the decimal hashCode, which may be negative.
     */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(text.getBytes());
            return toHex(digest.digest());

        } catch (NoSuchAlgorithmException ex) {
            return String.valueOf(text.hashCode());
        }
    }

    public static String toHex(byte[] bytes) {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 255 makes the byte unsigned, and single-digit results are zero-padded,
            // so byte 0x0A gives "0a" and every byte yields two characters.
            String element = Integer.toHexString(bytes[i] & 255);
            if (element.length() == 1) {
                buffer.append('0');
            }

            buffer.append(element);
        }

        return buffer.toString();
    }

    /**
     * Queues tasks and keeps at most one of them handed to the thread pool at a time; active holds
     * the one currently handed over.
     */
    static class SerialExecutor implements Executor {
        public final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
        public Runnable active;

        public SerialExecutor() {}

        public synchronized void scheduleNext() {
            // When the queue is empty, active becomes null, so the next execute call starts the
            // chain again.
            if ((this.active = this.tasks.poll()) != null) {
                ThreadPoolExecutors.getExecutor().execute(this.active);
            }
        }

        @Override
        public synchronized void execute(final Runnable runnable) {
            // Wrapping in SerialTask makes the finished task call scheduleNext, even if it throws.
            this.tasks.offer(new SerialTask(this, runnable));
            if (this.active == null) {
                this.scheduleNext();
            }
        }
    }

    public static final Executor serialExecutor = new SerialExecutor();
}
