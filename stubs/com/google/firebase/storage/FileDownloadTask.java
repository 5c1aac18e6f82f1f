// Stand-in for Firebase Storage's FileDownloadTask (see FirebaseStorage): copies the local source
// file into the destination on its own thread; like the real task, listeners run on the main
// thread, and success/failure listeners added after the end are still called.
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileDownloadTask {

    public static class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnSuccessListener<? super TaskSnapshot>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new ArrayList<>();
    private TaskSnapshot result;
    private Exception error;

    FileDownloadTask(final File source, final File destination) {
        // The copy starts from the main looper, so listeners added right after getFile on the main
        // thread see every progress step.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        copy(source, destination);
                    }
                }, "FileDownloadTask").start();
            }
        });
    }

    private void copy(File source, File destination) {
        try {
            if (source == null) {
                throw new IOException("system property " + FirebaseStorage.ROOT_PROPERTY + " is not set");
            }
            if (!source.isFile()) {
                throw new FileNotFoundException("Object does not exist at location: " + source);
            }
            long total = source.length();
            long done = 0;
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                    done += len;
                    postProgress(new TaskSnapshot(done, total));
                }
            }
            finish(new TaskSnapshot(done, total), null);
        } catch (Exception e) {
            // Failures reach the failure listeners as the raw IOException or FileNotFoundException
            // thrown above, whereas Firebase Storage delivers a StorageException that carries an
            // error code.
            finish(null, e);
        }
    }

    private void postProgress(final TaskSnapshot snapshot) {
        final List<OnProgressListener<? super TaskSnapshot>> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(progressListeners);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnProgressListener<? super TaskSnapshot> listener : listeners) {
                    listener.onProgress(snapshot);
                }
            }
        });
    }

    private void finish(TaskSnapshot snapshot, Exception e) {
        synchronized (this) {
            result = snapshot;
            error = e;
            for (OnSuccessListener<? super TaskSnapshot> listener : successListeners) {
                deliver(listener);
            }
            for (OnFailureListener listener : failureListeners) {
                deliver(listener);
            }
        }
    }

    private void deliver(final OnSuccessListener<? super TaskSnapshot> listener) {
        if (result != null) {
            final TaskSnapshot snapshot = result;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(snapshot);
                }
            });
        }
    }

    private void deliver(final OnFailureListener listener) {
        if (error != null) {
            final Exception e = error;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(e);
                }
            });
        }
    }

    /**
     * This returns this task's own type, where Firebase declares StorageTask<TaskSnapshot> as the
     * return type, so chained calls compile only against the members defined here.
     */
    public synchronized FileDownloadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        successListeners.add(listener);
        deliver(listener);
        return this;
    }

    public synchronized FileDownloadTask addOnFailureListener(OnFailureListener listener) {
        failureListeners.add(listener);
        deliver(listener);
        return this;
    }

    public synchronized FileDownloadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }
}
