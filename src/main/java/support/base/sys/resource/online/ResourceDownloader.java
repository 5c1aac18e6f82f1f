/*
 * Downloads a URL's bytes over HTTP on a new background thread and posts the outcome to the main
 * looper, so the callback runs on the UI thread. download wraps fetch: any IOException from fetch
 * leaves the data null, which becomes onFailed instead of onDownloaded. fetch blocks, so it
 * belongs on a worker thread when called directly.
 */
package support.base.sys.resource.online;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a resource's data on a worker thread and hands it to the callback on the main thread.
 */
public class ResourceDownloader {

    public static void download(final String url, final ResourceDownloadCallback callback) {
        // The handler is bound to the main looper whatever thread calls download, so both
        // callbacks land on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] data = null;
                try {
                    data = fetch(url);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A final copy is needed because the inner Runnable can capture only final or
                // effectively final locals.
                final byte[] result = data;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onDownloaded(result);
                        } else {
                            callback.onFailed();
                        }
                    }
                });
            }
        }).start();
    }

    public static byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200, such as 204 or 404, is thrown as an IOException naming
            // the code and URL, which download turns into onFailed.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // The body is read in 8 KB chunks until read returns -1, and the whole body is held in
            // memory.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            // Runs both after a successful read and after the status exception.
            connection.disconnect();
        }
    }
}
