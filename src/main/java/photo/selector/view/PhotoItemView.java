/*
 * A grid cell that inflates a layout with an image and a check box, and keeps itself square by
 * taking its height from its width. loadImage first clears and recycles the previous bitmap, then
 * asks the ImageLoader instance for a thumbnail, passing PhotoGridThumbCallback for later
 * delivery. Check box changes go to PhotoCheckChangeListener, and the grid view is supplied from
 * outside through setGridView.
 */
package photo.selector.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import d.a.e.r.cache.ImageLoader;

import org.ixvoro.sys.base.ImageMediaItem;
import org.ixvoro.sys.sysphotoselector.R;

/**
 * Square grid cell showing a photo thumbnail and a check box.
 */
public class PhotoItemView extends FrameLayout implements PhotoItemHost {
    public CheckBox checkBox;
    public ImageView imageView;

    public ImageMediaItem mediaItem;
    /**
     * Bitmap recycled by clearImage, so whatever is stored here must not also be shown by another
     * view.
     */
    public Bitmap bitmap;

    public static GridView getGridView(PhotoItemView view) {
        return view.gridView;
    }

    public static ImageView getImageView(PhotoItemView view) {
        return view.imageView;
    }

    public GridView gridView = null;

    public PhotoItemView(Context context) {
        super(context);
        initView();
    }

    /**
     * The layout is inflated into this view, so findViewById works on either this or the returned
     * group.
     */
    public final void initView() {
        ViewGroup view = (ViewGroup) View.inflate(getContext(), R.layout.b_view_photo_item, this);
        imageView = findViewById(R.id.imgView);
        checkBox = view.findViewById(R.id.checkBox1);
        checkBox.setOnCheckedChangeListener(new PhotoCheckChangeListener(this));
    }

    /**
     * Shuts down the loader returned by ImageLoader.getInstance(), not a loader held by this cell.
     */
    public void releaseLoader() {
        ImageLoader.getInstance().shutdown();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width comes from the parent's spec and is then imposed as an exact spec on both
        // axes. A 320-pixel-wide cell thus measures its children at 320 by 320.
        this.setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0,
                heightMeasureSpec));

        int childWitdhSize = getMeasuredWidth();
        // 高度和宽度一样
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWitdhSize,
                MeasureSpec.EXACTLY);
        heightMeasureSpec = widthMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    public void setGridView(GridView gridView) {
        this.gridView = gridView;

    }

    public PhotoItemHost getSelf() {
        return null;
    }

    /**
     * INVISIBLE rather than GONE keeps the overlay's space in the layout while it is hidden.
     */
    public void setSelectViewVisable(boolean isVisable) {
        if (isVisable) {
            findViewById(R.id.imgSelectView).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.imgSelectView).setVisibility(View.INVISIBLE);
        }
    }

    public void clearImage() {
        // The image view lets go of the bitmap before it is recycled, so the view never draws a
        // recycled bitmap.
        imageView.setImageBitmap(null);

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    public void getOther() {

    }

    public void setSelf(PhotoItemHost self) {

    }

    public void cancelLoad() {
        // Clears the cache of the ImageLoader instance; no request of this cell is referenced.
        ImageLoader.getInstance().clearCache();
    }

    public void loadImage(ImageMediaItem mediaItem, int width, int height) {
        // A null item leaves the current image and item unchanged.
        if (mediaItem == null) return;
        clearImage();
        this.mediaItem = mediaItem;
        // A bitmap returned right away is shown at once; otherwise the view stays cleared until
        // the callback delivers one. This local bitmap is not assigned to the bitmap field, so
        // clearImage does not recycle it.
        Bitmap bitmap = ImageLoader.getInstance().loadBitmap(getContext(), this.mediaItem, width, height, new PhotoGridThumbCallback(this));
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        imageView.setImageBitmap(bitmap);
    }
}
