/*
 * Copies up to five extracted thumbnails into the cut view's five thumb views, entry i going to
 * view i+1 and skipping missing views. Every field is read through the ThumbnailExtractor's owner,
 * and nothing happens once that owner is released or has no first thumb view.
 */
package app.selector.cut;

import android.graphics.Bitmap;
import android.widget.ImageView;

import org.ixvoro.mutimediaselector.cut.VI_VideoCutView;

public class CutThumbnailRunnable implements Runnable {

    public final VI_VideoCutView.ThumbnailExtractor extractor;

    public CutThumbnailRunnable(VI_VideoCutView.ThumbnailExtractor thumbnailExtractor) {
        extractor = thumbnailExtractor;
    }

    @Override
    public void run() {
        // The view captured here is the lock, so code synchronizing on the same first thumb view
        // is held off while the bitmaps are set, even if the field is later reassigned.
        ImageView thumbView1 = extractor.owner.thumbView1;
        if (thumbView1 != null && !extractor.owner.released) {
            synchronized (thumbView1) {
                // A null video path checked inside the lock stops all five views from being
                // updated.
                if (extractor.owner.videoPath == null) {
                    return;
                }
                // Each slot needs the list to reach its index; with three thumbnails, views one to
                // three are set and views four and five keep their old images.
                if (extractor.owner.thumbView1 != null && extractor.owner.thumbnails != null && extractor.owner.thumbnails.size() >= 1) {
                    Bitmap bitmap = extractor.owner.thumbnails.get(0);
                    // A null or recycled bitmap is skipped, since a recycled bitmap cannot be
                    // drawn.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        extractor.owner.thumbView1.setImageBitmap(bitmap);
                    }
                }
                if (extractor.owner.thumbView2 != null && extractor.owner.thumbnails != null && extractor.owner.thumbnails.size() >= 2) {
                    Bitmap bitmap = extractor.owner.thumbnails.get(1);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        extractor.owner.thumbView2.setImageBitmap(bitmap);
                    }
                }
                if (extractor.owner.thumbView3 != null && extractor.owner.thumbnails != null && extractor.owner.thumbnails.size() >= 3) {
                    Bitmap bitmap = extractor.owner.thumbnails.get(2);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        extractor.owner.thumbView3.setImageBitmap(bitmap);
                    }
                }
                if (extractor.owner.thumbView4 != null && extractor.owner.thumbnails != null && extractor.owner.thumbnails.size() >= 4) {
                    Bitmap bitmap = extractor.owner.thumbnails.get(3);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        extractor.owner.thumbView4.setImageBitmap(bitmap);
                    }
                }
                if (extractor.owner.thumbView5 != null && extractor.owner.thumbnails != null && extractor.owner.thumbnails.size() >= 5) {
                    Bitmap bitmap = extractor.owner.thumbnails.get(4);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        extractor.owner.thumbView5.setImageBitmap(bitmap);
                    }
                }
            }
        }
    }
}
