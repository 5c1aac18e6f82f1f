/*
 * A request for one media item's thumbnail, holding the item, the context used to resolve its path
 * and the listener to answer. Equality depends only on the item's media id, and the loader's queue
 * operations rely on that to replace or skip duplicate requests.
 */
package d.a.e.r.cache;

import android.content.Context;

import org.ixvoro.sys.media.MediaItemRes;

public class ImageRequest implements RequestKey {
    /** Bitmap callback **/
    public BitmapCallback listener = null;
    public MediaItemRes item;
    public Context context;

    public ImageRequest(Context context, MediaItemRes item, BitmapCallback listener) {
        this.listener = listener;
        this.item = item;
        this.context = context;
    }

    public BitmapCallback getListener() {
        return listener;
    }

    /**
     * Queries the content resolver with the media id on every call. The loader falls back to it
     * only when the item's own file path is null.
     */
    public String getFilePath() {
        return item.queryDataPath(this.context.getContentResolver(),
                item.getMediaId());
    }

    public Context getContext() {
        return context;
    }

    public String getImageId() {
        return item.getMediaId();
    }

    public MediaItemRes getItem() {
        return item;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (ImageRequest.class != obj.getClass())
            return false;
        ImageRequest other = (ImageRequest) obj;
        // Media ids are compared ignoring case, and listener and context are ignored, so the
        // loader's pendingQueue.remove drops an older request for the same id when a newer one is
        // queued.
        if (this.item.getMediaId()
                .equalsIgnoreCase(other.getItem().getMediaId())) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ImageRequest VideoMediaItem.ImgId=" + item.getMediaId());
        return sb.toString();
    }
}
