package app.gl.util;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;

public class TextureUtils {

    /**
     * Same contract as TextureUploader.upload: -1 creates a new texture, recycle frees the bitmap.
     */
    public static int loadTexture(Bitmap bitmap, int texture, boolean recycle) {
        return OpenGlUtils.loadTexture(bitmap, texture, recycle);
    }
}
