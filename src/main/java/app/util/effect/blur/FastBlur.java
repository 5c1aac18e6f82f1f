/*
 * Copies the pixels into an int array, runs three rounds of a row blur and a column blur, then
 * writes the array back.
 */
package app.util.effect.blur;

import android.graphics.Bitmap;

/**
 * CPU blur: three box-blur passes per axis, which approximate a gaussian of the given radius.
 */
public class FastBlur {
    /**
     * Blurs in place when canReuseInBitmap is set and the bitmap is mutable, otherwise blurs a
     * copy.
     */
    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap;
        if (canReuseInBitmap && sentBitmap.isMutable()) {
            bitmap = sentBitmap;
        } else {
            bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        // Each pass is 2r+1 pixels wide with r = radius/3, at least 1; radius 9 gives r 3, so
        // three passes of 7 pixels.
        int r = Math.max(1, radius / 3);
        for (int pass = 0; pass < 3; pass++) {
            // Rows go from pix into tmp and columns from tmp back into pix, so every round ends
            // with its output in pix.
            boxBlur(pix, tmp, w, h, r, true);
            boxBlur(tmp, pix, w, h, r, false);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * One running-sum box blur along rows (horizontal) or columns, edges clamped, alpha kept.
     */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = horizontal ? line * w : line;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            // Primes the window for index 0; clamping repeats the edge pixel, so with r 2 the sum
            // holds pixel 0 three times plus pixels 1 and 2.
            for (int i = -r; i <= r; i++) {
                int c = src[base + clamp(i, len) * step];
                // The unsigned shift keeps alpha positive, so an opaque alpha adds 255 rather than
                // -1.
                sa += c >>> 24;
                sr += (c >> 16) & 0xff;
                sg += (c >> 8) & 0xff;
                sb += c & 0xff;
            }
            for (int i = 0; i < len; i++) {
                dst[base + i * step] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
                // Slides the window one step by dropping the pixel at i-r and adding the one at
                // i+r+1, both clamped to the line.
                int out = src[base + clamp(i - r, len) * step];
                int in = src[base + clamp(i + r + 1, len) * step];
                sa += (in >>> 24) - (out >>> 24);
                sr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                sg += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                sb += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
