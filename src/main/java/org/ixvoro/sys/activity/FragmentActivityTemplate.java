package org.ixvoro.sys.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.BaseLoadingActivity;

/**
 * Base screen of the slideshow preview and the media picker: display mode, storage permission,
 * and the loading overlay of BaseLoadingActivity (showLoading/hideLoading, which subclasses may
 * override).
 */
public class FragmentActivityTemplate extends BaseLoadingActivity {

    /**
     * Mode 1 shows the screen without title bar and status bar. Call before setContentView.
     */
    public void setDisplayMode(int mode) {
        if (mode == 1) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void showProcessDialog() {
        showLoading();
    }

    /**
     * Asks for storage access when it is not granted yet.
     */
    public void requestPermission(int requestCode) {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, requestCode);
                return;
            }
        }
    }
}
