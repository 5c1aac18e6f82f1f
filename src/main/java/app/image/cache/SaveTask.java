/*
 * Runs on the saver's executor. It compresses each live bitmap in the saver's map and writes it to
 * the file named by its key. Written paths are collected and posted in one success callback. The
 * first write failure or other exception stops the loop and posts an error instead, and files
 * already written stay on disk. A null map posts onSaved(null). Callbacks go through the saver's
 * handler and only when a listener is set.
 */
package app.image.cache;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SaveTask implements Runnable {
    public final BitmapCacheSaver saver;

    public SaveTask(BitmapCacheSaver saver) {
        this.saver = saver;
    }

    @Override
    public void run() {
        // The map is null when setup was never called, or after destroy or a resetExecutor with no
        // new setup.
        if (BitmapCacheSaver.getBitmaps(this.saver) == null) {
            if (this.saver.listener != null) {
                BitmapCacheSaver.getHandler(this.saver).post(new SaveEmptyNotifier(this));
            }
            return;
        }
        Exception e;
        FileOutputStream fileOutputStream = null;
        // Leaving this block means a write failed; the error is reported below.
        failed:
        {
            try {
                Iterator it = BitmapCacheSaver.getBitmaps(this.saver).keySet().iterator();
                List savedPaths = new ArrayList();
                while (it.hasNext()) {
                    String path = it.next().toString();
                    Bitmap bitmap = (Bitmap) BitmapCacheSaver.getBitmaps(this.saver).get(path);
                    // Null or recycled entries are skipped silently and are left out of
                    // savedPaths.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // 100 is the highest quality; PNG ignores the quality value.
                        bitmap.compress(this.saver.format, 100, byteArrayOutputStream);
                        byte[] bytes = byteArrayOutputStream.toByteArray();
                        int length = bytes.length;
                        // This creates or truncates the file. If opening it fails, the outer catch
                        // handles the failure, not the inner one.
                        FileOutputStream out = new FileOutputStream(path);
                        try {
                            out.write(bytes, 0, length);
                            out.close();
                        } catch (Exception e2) {
                            e = e2;
                            // The stream is kept so the cleanup below can close it after a failed
                            // write.
                            fileOutputStream = out;
                            break failed;
                        }
                        byteArrayOutputStream.close();
                        savedPaths.add(path);
                        if (BitmapCacheSaver.getRecycleModes(this.saver) != null) {
                            String mode = (String) BitmapCacheSaver.getRecycleModes(this.saver).get(path);
                            // Only the mode "Recycle", in any letter case, recycles the bitmap.
                            // "NoRecycle" or a missing entry keeps it alive.
                            if (mode != null && "Recycle".equalsIgnoreCase(mode) && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                        }
                    }
                }
                if (this.saver.listener != null) {
                    BitmapCacheSaver.getHandler(this.saver).post(new SaveSuccessNotifier(this, savedPaths));
                }
                return;
            } catch (Exception e3) {
                e = e3;
            }
        }
        // Close errors are ignored because an error is already being reported.
        if (fileOutputStream != null) {
            try {
                fileOutputStream.close();
            } catch (IOException e4) {
            }
        }
        if (this.saver.listener != null) {
            BitmapCacheSaver.getHandler(this.saver).post(new SaveErrorNotifier(this, e));
        }
    }
}
