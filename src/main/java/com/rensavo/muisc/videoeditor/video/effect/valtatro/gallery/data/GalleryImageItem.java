package com.rensavo.muisc.videoeditor.video.effect.valtatro.gallery.data;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * Bean to store gallery relative item data
 */
public class GalleryImageItem extends SlideImageMediaItem {

    public String localPath; // local file path; when set, used instead of the media store uri
    /**
     * -1 means no known position in the photo grid; grid removal is skipped then.
     */
    public int adapterIndex = -1;
    public int selectedOrder = 0;
    public int sourceType = 0;

    @Override
    public Uri getUri() {
        if (!TextUtils.isEmpty(localPath)) {
            return Uri.fromFile(new File(localPath));
        }

        return super.getUri();
    }

    /**
     * Leaves localPath and dateTaken at their defaults, so the copy's getUri returns the media
     * store uri until localPath is set.
     */
    public GalleryImageItem copy() {
        GalleryImageItem item = new GalleryImageItem();
        item.mediaId = this.mediaId;
        item.title = this.title;
        item.checked = this.checked;
        item.bucketId = this.bucketId;
        item.bucketName = this.bucketName;
        item.filePath = this.filePath;
        item.dateAdded = this.dateAdded;
        item.thumbnailPath = this.thumbnailPath;
        item.rotation = this.rotation;

        item.adapterIndex = this.adapterIndex;
        item.sourceType = this.sourceType;
        item.selectedOrder = this.selectedOrder;
        return item;
    }
}
