package app.gpu.filter.util;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;

public class TextureUploader {

    /**
     * Uploads the bitmap into the texture (-1 creates a new one) and returns the texture id;
     * recycle frees the bitmap afterwards.
     */
    public static int upload(Bitmap bitmap, int texture, boolean recycle) {
        return OpenGlUtils.loadTexture(bitmap, texture, recycle);
    }
}
