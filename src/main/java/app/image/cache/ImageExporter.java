/*
 * Checks preconditions before handing bitmaps to the shared BitmapCacheSaver: a non-null context,
 * mounted external storage, enough free space, and a destination directory that exists or can be
 * created. Each failed check reports an error to the listener, if there is one, and returns; the
 * storage checks also show a toast. On success the saver is initialized, configured and started,
 * with the listener wrapped so the saver is destroyed when saving ends.
 */
package app.image.cache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Toast;

import com.rensavo.muisc.videoeditor.video.effect.R;

import java.io.File;
import java.util.Map;

import lib.core.ui.toast.ToastDefaultStyle;
import lib.core.util.storage.StorageUtils;

public class ImageExporter {

    public static void saveBitmaps(Context context, String dir, Map<String, Bitmap> bitmaps, Bitmap.CompressFormat format, BitmapCacheSaver.SaveListener listener, Map<String, String> extraInfo){
        if (context == null) {
            if (listener != null) {
                listener.onError(new Exception("context is null"));
            }
            return;
        }
        String sdcardState = Environment.getExternalStorageState();
        if (!sdcardState.equals(Environment.MEDIA_MOUNTED)) {
            if (context != null) {
                Resources resource = context.getResources();
                ToastDefaultStyle.show(context, resource.getString(R.string.warning_no_sd), Toast.LENGTH_LONG);
            }
            //error
            if (listener != null) {
                listener.onError(new Exception("sd is null"));
            }
            return;
        }
        // The value from StorageUtils.getAvailableSize() divided by 1024 must be at least 10;
        // integer division truncates, so 10239 becomes 9 and fails.
        long sdSize = StorageUtils.getAvailableSize()/1024;

        if (sdSize < 10) {
            if (context != null){
                Resources resource = context.getResources();
                ToastDefaultStyle.show(context, resource.getString(R.string.warning_no_sdmemory), Toast.LENGTH_LONG);
            }
            //error
            if (listener != null) {
                listener.onError(new Exception("sd is full"));
            }
            return;
        }
        try {
            File destdir = new File(dir);
            // A failing mkdirs returns false without throwing, so only exceptions reach the
            // listener here.
            if (!destdir.exists()) {
                destdir.mkdirs();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (listener != null) {
                listener.onError(ex);
            }
            return;
        }

        // Bitmap saving
        BitmapCacheSaver.init(context);
        // init runs before getInstance; SaveCallbackWrapper destroys the instance after onSaved or
        // onError.
        BitmapCacheSaver saver = BitmapCacheSaver.getInstance();
        saver.setup(context, bitmaps, format, extraInfo);
        saver.setListener(new SaveCallbackWrapper(listener));
        saver.save();
    }

}
