// Stand-in for Firebase Storage (com.google.firebase:firebase-storage), which is not served here.
// A gs://bucket/path URL names the file <root>/bucket/path on this machine, where <root> is the
// system property "firebase.storage.root"; downloads copy that file for real. Without the setting
// every download fails through its OnFailureListener. Only the members the app calls.
package com.google.firebase.storage;

public class FirebaseStorage {

    public static final String ROOT_PROPERTY = "firebase.storage.root";

    private static FirebaseStorage instance;

    /** Kept for the caller's sake: a local copy has nothing to retry. */
    private long maxDownloadRetryTimeMillis;
    private long maxOperationRetryTimeMillis;
    private long maxUploadRetryTimeMillis;

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public void setMaxDownloadRetryTimeMillis(long millis) {
        maxDownloadRetryTimeMillis = millis;
    }

    public void setMaxOperationRetryTimeMillis(long millis) {
        maxOperationRetryTimeMillis = millis;
    }

    public void setMaxUploadRetryTimeMillis(long millis) {
        maxUploadRetryTimeMillis = millis;
    }

    /**
     * Like the real call, a URL that is not gs://bucket/path throws IllegalArgumentException.
     */
    public StorageReference getReferenceFromUrl(String url) {
        if (url == null || !url.startsWith("gs://")) {
            throw new IllegalArgumentException("not a gs:// url: " + url);
        }
        String rest = url.substring("gs://".length());
        int slash = rest.indexOf('/');
        if (slash <= 0) {
            throw new IllegalArgumentException("no bucket in " + url);
        }
        return new StorageReference(rest.substring(0, slash), rest.substring(slash + 1));
    }
}
