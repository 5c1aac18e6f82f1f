// Stand-in for Firebase Storage's StorageReference (see FirebaseStorage): one object in a bucket,
// backed by a file under the local storage root.
package com.google.firebase.storage;

import java.io.File;

public class StorageReference {

    private final String bucket;
    private final String path;

    StorageReference(String bucket, String path) {
        this.bucket = bucket;
        this.path = path;
    }

    /**
     * Starts copying the object into destination; the outcome comes through the task's listeners.
     */
    public FileDownloadTask getFile(File destination) {
        String root = System.getProperty(FirebaseStorage.ROOT_PROPERTY);
        File source = root == null ? null : new File(new File(root, bucket), path);
        return new FileDownloadTask(source, destination);
    }
}
