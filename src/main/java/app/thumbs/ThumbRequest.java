/*
 * Bundles the context, media item and callback for one thumbnail load in ThumbnailCache. Equality
 * is by media id, ignoring case, so the queue and running lists in ThumbnailCache treat two
 * requests for the same item as one even when their callbacks differ.
 */
package app.thumbs;

import android.content.ContentResolver;
import android.content.Context;

import org.ixvoro.sys.media.MediaItemRes;

import app.core.ScanListener;

public class ThumbRequest implements ScanListener {
    public MediaItemRes item;
    public LoadCallback callback = null;
    public Context context;

    public ThumbRequest(Context context, MediaItemRes item, LoadCallback callback) {
        this.callback = callback;
        this.item = item;
        this.context = context;
    }

    public LoadCallback getCallback() {
        return callback;
    }

    public MediaItemRes getItem() {
        return item;
    }

    /**
     * Asks the item to query its data path through the content resolver by media id;
     * ThumbnailCache uses this as the key when the item has no file path.
     */
    public String getPath() {
        ContentResolver cr = this.context.getContentResolver();
        String path = this.item.queryDataPath(cr, this.item.getMediaId());
        return path;
    }

    public Context getContext() {
        return context;
    }

    public String getId() {
        return item.getMediaId();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // Exact class match, so an instance of a subclass never equals a ThumbRequest.
        if (ThumbRequest.class != o.getClass()) {
            return false;
        }
        ThumbRequest request = (ThumbRequest) o;
        // A null id on this side throws; a null id on the other side gives false.
        if (item.getMediaId().equalsIgnoreCase(request.getItem().getMediaId())) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "VI_ResRequest mMediaItem.ImgId=" + item.getMediaId();
    }
}
