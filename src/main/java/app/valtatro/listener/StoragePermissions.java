package app.valtatro.listener;

import androidx.core.app.ActivityCompat;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ValtaTroLib;

import permissions.dispatcher.PermissionUtils;

public final class StoragePermissions {

    /**
     * Both read and write permissions must pass the check before initViews runs.
     */
    public static final String[] STORAGE_PERMISSIONS = new String[]{
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Initializes the views if the storage permissions are granted, otherwise
     * requests them with request code 0.
     */
    public static void requestStorage(ValtaTroLib activity) {
        if (PermissionUtils.hasSelfPermissions(activity, STORAGE_PERMISSIONS)) {
            activity.initViews();
        } else {
            ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 0);
        }
    }

    /**
     * Initializes the views once the storage permission request with code 0
     * has been granted.
     */
    public static void onPermissionResult(ValtaTroLib activity, int requestCode, int[] grantResults) {
        // Other request codes are ignored, so initViews runs only for request code 0.
        if(requestCode == 0 && PermissionUtils.verifyPermissions(grantResults))
            activity.initViews();
    }

}
