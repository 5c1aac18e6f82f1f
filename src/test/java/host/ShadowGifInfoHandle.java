/*
 * Implements the native handle calls of GifInfoHandle in Java. openFileDescriptor parses the GIF
 * stream block by block, counting image descriptors as frames and copying every byte read. It then
 * files the result in a static map under a new numeric handle. The size and frame getters and
 * renderFrame look that handle up, and free removes it. renderFrame decodes the kept bytes with
 * BitmapFactory on every call, so each render draws the same still image.
 */
package host;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Host stand-in for the native GIF decoder of android-gif-drawable (libpl_droidsonroids_gif), which has
 * no build for this machine. It reads the size and frame count from the GIF's own blocks and renders
 * the first frame with BitmapFactory, as a still image. Registered in robolectric.properties.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {

    /**
     * One parsed stream: the logical screen size, the number of image descriptors met, and all
     * bytes from the header through the trailer.
     */
    private static final class Gif {
        int width;
        int height;
        int frames;
        byte[] bytes;
    }

    /**
     * Shared by all callers and threads. An entry lives from openFileDescriptor until free removes
     * it.
     */
    private static final Map<Long, Gif> OPEN = new ConcurrentHashMap<>();
    /**
     * Handles start at 1 and only grow, so 0 is never handed out.
     */
    private static final AtomicLong NEXT = new AtomicLong(1);

    /** The real class loads the native library here. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long openFileDescriptor(FileDescriptor fd, long offset, boolean closeOriginalDescriptor)
            throws IOException {
        FileInputStream in = new FileInputStream(fd);
        // Reading starts at the caller's offset within the file, not at its beginning.
        in.getChannel().position(offset);
        Gif gif = read(new BufferedInputStream(in));
        // When the caller keeps ownership of the descriptor, the stream is left open, because
        // closing it would also close fd.
        if (closeOriginalDescriptor) {
            in.close();
        }
        long ptr = NEXT.getAndIncrement();
        OPEN.put(ptr, gif);
        return ptr;
    }

    /** Walks the blocks up to the trailer, copying the bytes it reads. */
    private static Gif read(InputStream in) throws IOException {
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        // The 6-byte signature and version plus the 7-byte logical screen descriptor.
        byte[] head = take(in, copy, 13);
        if (head[0] != 'G' || head[1] != 'I' || head[2] != 'F') {
            throw new IOException("Not a GIF");
        }
        Gif gif = new Gif();
        // Little-endian 16-bit values: bytes 0x40, 0x01 give 64 + 1 × 256 = 320.
        gif.width = (head[6] & 0xff) | (head[7] & 0xff) << 8;
        gif.height = (head[8] & 0xff) | (head[9] & 0xff) << 8;
        // Bit 7 of the packed byte flags a global colour table of 3 × 2^(n+1) bytes, with n the
        // low three bits. For n = 7 that is 3 << 8 = 768 bytes.
        if ((head[10] & 0x80) != 0) {
            take(in, copy, 3 << ((head[10] & 7) + 1));
        }
        while (true) {
            // One block introducer per round: 0x3B ends the stream, 0x21 starts an extension, 0x2C
            // starts an image.
            int block = take(in, copy, 1)[0] & 0xff;
            if (block == 0x3B) {
                break;
            } else if (block == 0x21) {
                // Skips the extension label; the extension's data follows as sub-blocks read at
                // the end of the round.
                take(in, copy, 1);
            } else if (block == 0x2C) {
                // The nine descriptor bytes after the separator; the last one holds the local
                // colour table flag and size, read like the global one.
                byte[] image = take(in, copy, 9);
                if ((image[8] & 0x80) != 0) {
                    take(in, copy, 3 << ((image[8] & 7) + 1));
                }
                // The LZW minimum code size byte that precedes the image's data sub-blocks.
                take(in, copy, 1);
                gif.frames++;
            } else {
                throw new IOException("Bad GIF block " + block);
            }
            // Sub-blocks are a length byte and that many bytes, ending at a zero length. This
            // single loop consumes both extension and image data.
            for (int n = take(in, copy, 1)[0] & 0xff; n != 0; n = take(in, copy, 1)[0] & 0xff) {
                take(in, copy, n);
            }
        }
        gif.bytes = copy.toByteArray();
        return gif;
    }

    private static byte[] take(InputStream in, ByteArrayOutputStream copy, int n) throws IOException {
        byte[] b = new byte[n];
        // read may return fewer bytes than asked, so it loops until n are filled. Reaching end of
        // stream first raises EOFException, and only a complete chunk is copied.
        for (int off = 0; off < n; ) {
            int r = in.read(b, off, n - off);
            if (r < 0) {
                throw new EOFException("GIF cut short");
            }
            off += r;
        }
        copy.write(b, 0, n);
        return b;
    }

    /** Draws the first frame; -1 tells the drawable that no further frame follows. */
    @Implementation
    protected static long renderFrame(long ptr, Bitmap buffer) {
        Gif gif = OPEN.get(ptr);
        // For an unknown or freed handle, or bytes BitmapFactory cannot decode, the buffer is left
        // as it was.
        Bitmap frame = gif == null ? null : BitmapFactory.decodeByteArray(gif.bytes, 0, gif.bytes.length);
        if (frame != null) {
            new Canvas(buffer).drawBitmap(frame, 0, 0, null);
        }
        return -1;
    }

    @Implementation
    protected static void free(long ptr) {
        OPEN.remove(ptr);
    }

    @Implementation
    protected static int getWidth(long ptr) {
        // The handle must still be open; after free the lookup yields null.
        return OPEN.get(ptr).width;
    }

    @Implementation
    protected static int getHeight(long ptr) {
        return OPEN.get(ptr).height;
    }

    @Implementation
    protected static int getNumberOfFrames(long ptr) {
        return OPEN.get(ptr).frames;
    }
}
