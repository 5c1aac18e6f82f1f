/*
 * Keeps one shared downloader that tracks template downloads in progress by data path and moves
 * each through fetch, rename and unpack. download marks the path and calls onStart. It then either
 * lets the storage task fetch into tmpPath or copies the asset on a pool thread. Success of either
 * leads to unpack on a pool thread, and any failure leads to fail. Both unpack and fail take the
 * path out of the set before posting onComplete or onFailed, so isDownloading turns false once a
 * result is known.
 */
package app.core.video.editor.effect.module.videoslide.download;

import android.content.Context;

import app.image.cache.ThreadPoolExecutors;
import app.valtatro.callback.DownloadCallback;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;

import io.zip.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Fetches a template zip from storage (or from the app's assets) into a .tmb file, renames it to
 * .zip and unpacks it into the template folder. Every callback runs on the main thread.
 */
public class SlideDownloader {

    /**
     * Created lazily by getInstance, whose synchronized body keeps two threads from each creating
     * an instance.
     */
    public static SlideDownloader instance;

    /**
     * Data paths of downloads started and not finished or removed yet.
     */
    public final Set<String> downloading = new HashSet<>();

    public static synchronized SlideDownloader getInstance() {
        if (instance == null) {
            instance = new SlideDownloader();
        }
        return instance;
    }

    /**
     * Reads the set under the same lock as the writes in download, unpack and fail, since those
     * run on the caller, pool and main threads and HashSet has no locking of its own.
     */
    public synchronized boolean isDownloading(String dataPath) {
        return downloading.contains(dataPath);
    }

    public synchronized void removeDownloading(String dataPath) {
        downloading.remove(dataPath);
    }

    public void download(boolean fromNet, final Context context, final String dataPath, final String tmpPath,
                         final String zipPath, final String unzipDir, final DownloadCallback callback) {
        // The path is marked before any work starts, so a caller checking isDownloading right
        // after this call sees it even though the fetch is asynchronous.
        synchronized (this) {
            downloading.add(dataPath);
        }
        // onStart is called on whatever thread calls download, before any progress is reported.
        callback.onStart();
        if (fromNet) {
            try {
                // Here dataPath is a storage URL; getReferenceFromUrl throws for a URL it cannot
                // parse, and the catch below turns that into a failure.
                FileDownloadTask task = FirebaseStorage.getInstance().getReferenceFromUrl(dataPath).getFile(new File(tmpPath));
                task.addOnProgressListener(new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(FileDownloadTask.TaskSnapshot snapshot) {
                        callback.onProgress((int) snapshot.getBytesTransferred(), (int) snapshot.getTotalByteCount());
                    }
                });
                task.addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(FileDownloadTask.TaskSnapshot snapshot) {
                        // Task listeners run on the main thread by default, so the rename and
                        // unzip are moved to the pool to keep that file work off it.
                        ThreadPoolExecutors.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                unpack(dataPath, tmpPath, zipPath, unzipDir, callback);
                            }
                        });
                    }
                });
                task.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        e.printStackTrace();
                        fail(dataPath, tmpPath, callback);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                fail(dataPath, tmpPath, callback);
            }
        } else {
            // In asset mode the copy and the unpack run one after the other on the same pool
            // thread, so unpack always sees the finished .tmb file.
            ThreadPoolExecutors.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (copyAsset(context, dataPath, tmpPath, callback)) {
                        unpack(dataPath, tmpPath, zipPath, unzipDir, callback);
                    } else {
                        fail(dataPath, tmpPath, callback);
                    }
                }
            });
        }
    }

    /**
     * Copies the asset into tmpPath, reporting progress against the asset's length.
     */
    public boolean copyAsset(Context context, String assetPath, String tmpPath, final DownloadCallback callback) {
        try (InputStream in = context.getAssets().open(assetPath); OutputStream out = new FileOutputStream(tmpPath)) {
            // available() on the asset stream is taken as the total length for the progress
            // reports.
            final int total = in.available();
            byte[] buffer = new byte[8192];
            int done = 0;
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
                done += len;
                // The posted Runnable needs a final copy of the running count, and each chunk of
                // up to 8192 bytes posts one progress update.
                final int progress = done;
                ThreadPoolExecutors.MainThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onProgress(progress, total);
                    }
                });
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Runs off the main thread: .tmb becomes .zip, which is unpacked into unzipDir. A zip that can't be
     * read to its end fails the download and leaves neither the .zip nor a half template folder.
     */
    public void unpack(String dataPath, String tmpPath, String zipPath, String unzipDir, final DownloadCallback callback) {
        File zip = new File(zipPath);
        // Any zip left from an earlier run is deleted before the rename.
        zip.delete();
        // When the rename fails, tmpPath is still in place and fail deletes it.
        if (!new File(tmpPath).renameTo(zip)) {
            fail(dataPath, tmpPath, callback);
            return;
        }
        if (!ZipUtils.unzip(zipPath, unzipDir)) {
            zip.delete();
            // Deletes the whole template folder, including any files the partial unzip already
            // wrote.
            deleteTree(new File(unzipDir));
            fail(dataPath, tmpPath, callback);
            return;
        }
        // The path is removed from the set before onComplete is posted, so the callback already
        // sees isDownloading as false.
        removeDownloading(dataPath);
        ThreadPoolExecutors.MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                callback.onComplete();
            }
        });
    }

    /**
     * Depth first: children go before their folder because File.delete only removes an empty
     * directory, and listFiles returns null for a plain file, which ends the recursion.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    /**
     * Deletes the partial temp file, clears the in-progress mark and posts onFailed. It is reached
     * from the storage failure listener, the catch in download, a failed asset copy, and a failed
     * rename or unzip.
     */
    public void fail(String dataPath, String tmpPath, final DownloadCallback callback) {
        new File(tmpPath).delete();
        removeDownloading(dataPath);
        ThreadPoolExecutors.MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                callback.onFailed();
            }
        });
    }
}
