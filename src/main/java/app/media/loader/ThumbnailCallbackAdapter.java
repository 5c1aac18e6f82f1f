package app.media.loader;

import android.graphics.Bitmap;

import org.ixvoro.sys.base.ImageMediaItem;

/**
 * Forwards loaded thumbnails to a {@link MediaBucketStore.BitmapCallback}.
 */
public class ThumbnailCallbackAdapter implements ThumbnailLoader.ThumbnailCallback {
	/** The source store. */
	public final MediaBucketStore groups;

	/** The callback. */
	public final MediaBucketStore.BitmapCallback callback;

	/**
	 * Instantiates a new thumbnail callback adapter.
	 *
	 * @param groups
	 *            the source store.
	 * @param callback
	 *            the callback
	 */
	public ThumbnailCallbackAdapter(MediaBucketStore groups, MediaBucketStore.BitmapCallback callback) {
		this.groups = groups;
		this.callback = callback;
	}

	@Override
	public void onBitmapLoaded(ImageMediaItem item, Bitmap bitmap) {
		// The argument order flips to bitmap, then item.
		callback.onBitmap(bitmap, item);
	}

	/**
	 * Failures are dropped: the BitmapCallback never hears about them.
	 */
	@Override
	public void onLoadFailed(ImageMediaItem item) {
	}

}
