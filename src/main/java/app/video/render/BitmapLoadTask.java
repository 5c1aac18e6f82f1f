/*
 * Uploads a bitmap into the renderer's image texture on the thread that owns the GL context,
 * replacing any earlier image texture, then records the image size and refreshes the image. A
 * bitmap of odd width is first copied into an even-width ARGB_8888 bitmap. A null or recycled
 * bitmap changes nothing.
 */
package app.video.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLES20;
import android.util.Log;

import app.gpu.filter.util.TextureUploader;

public class BitmapLoadTask implements Runnable {
    public final GpuVideoRenderer renderer;
    public final Bitmap bitmap;
    public final boolean recycleOriginal;

    public BitmapLoadTask(GpuVideoRenderer renderer, Bitmap bitmap, boolean recycleOriginal) {
        this.renderer = renderer;
        this.bitmap = bitmap;
        this.recycleOriginal = recycleOriginal;
    }

    @Override
    public void run() {
        if (GpuVideoRenderer.isDebug(renderer)) {
            Log.i("SlideShow", "---------GPUVideoRenderer setImageBitmap !!!!");
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            Bitmap croppedBitmap = null;
            // Drawing the original at 0,0 onto a bitmap one pixel narrower drops the rightmost
            // column: 1081x1920 becomes 1080x1920, and the height is unchanged.
            if (bitmap.getWidth() % 2 == 1) {
                croppedBitmap = Bitmap.createBitmap(bitmap.getWidth() - 1, bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(croppedBitmap);
                canvas.drawARGB(0, 0, 0, 0);
                if (bitmap != null && !bitmap.isRecycled()) {
                    canvas.drawBitmap(bitmap, 0, 0, null);
                }
            }
            // Deleting first and storing -1 means the upload below is handed -1 rather than a
            // deleted texture id.
            if (GpuVideoRenderer.getImageTexture(renderer) != -1) {
                GLES20.glDeleteTextures(1, new int[]{GpuVideoRenderer.getImageTexture(renderer)}, 0);
                GpuVideoRenderer.setImageTexture(renderer, -1);
            }

            // recycleOriginal is passed on to upload. The cropped copy is recycled here, and the
            // original too once its size is recorded when recycleOriginal is set.
            GpuVideoRenderer.setImageTexture(renderer, TextureUploader.upload(croppedBitmap != null ? croppedBitmap : bitmap, GpuVideoRenderer.getImageTexture(renderer), recycleOriginal));

            if (croppedBitmap != null && croppedBitmap != bitmap) {
                croppedBitmap.recycle();
            }
            // The stored size is the original's, so an odd-width image records 1081 while the
            // texture holds 1080 columns.
            GpuVideoRenderer.setImageWidth(renderer, bitmap.getWidth());
            GpuVideoRenderer.setImageHeight(renderer, bitmap.getHeight());
            if (croppedBitmap != null && recycleOriginal) {
                bitmap.recycle();
            }
            if (GpuVideoRenderer.isDebug(renderer)) {
                Log.i("SlideShow", "set bitmap mImageWidth:" + GpuVideoRenderer.getImageWidth(renderer) + " mImageHeight:" + GpuVideoRenderer.getImageHeight(renderer));
            }
            // The refresh runs only after the new texture and size are stored.
            renderer.refreshImage();
        } else if (GpuVideoRenderer.isDebug(renderer)) {
            Log.i("SlideShow", "bitmap is null or is recycled!");
        }
    }
}
