/*
 * Holds one media-store image entry as a Parcelable so it can pass between Android components. The
 * entry carries ids, bucket, path, date, thumbnail, rotation and selection flags. writeToParcel
 * and the Parcel constructor must keep the same field order, because the parcel is read back by
 * position, and size is not carried across. getUri joins mediaId onto the external images content
 * URI. The setters under the scanner comment write into the same fields as the plain setters.
 */
package org.ixvoro.sys.media;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import support.base.sys.media.MediaItemResCreator;

import java.io.IOException;

public class MediaItemRes implements Parcelable {
    public String title;
    public String bucketId;
    public String mediaId;
    public String bucketName = null;
    public String filePath;
    public long dateAdded = 0L;
    public boolean checked;
    public int rotation;
    public String thumbnailPath = null;
    public int position;
    public boolean visible = false;
    public int size;
    /**
     * Android looks up a public static field named CREATOR to rebuild Parcelable objects; here
     * that factory is a MediaItemResCreator.
     */
    public static final Creator<MediaItemRes> CREATOR = new MediaItemResCreator();

    public MediaItemRes() {
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    /**
     * Appends mediaId as one path segment, so id 42 gives the external images content URI followed
     * by /42; mediaId must be set before this is called.
     */
    public Uri getUri() {
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.mediaId);
    }

    public int getRotation() {
        return this.rotation;
    }

    public String getThumbnailPath() {
        return this.thumbnailPath;
    }

    public boolean isChecked() {
        return this.checked;
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes eleven values in a fixed order that the Parcel constructor reads back, with each
     * boolean sent as a single byte of 1 or 0. size is not written, so a copy rebuilt from the
     * parcel has size 0.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mediaId);
        dest.writeString(this.title);
        dest.writeByte((byte) (this.checked ? 1 : 0));
        dest.writeString(this.bucketId);
        dest.writeString(this.bucketName);
        dest.writeString(this.filePath);
        dest.writeLong(this.dateAdded);
        dest.writeString(this.thumbnailPath);
        dest.writeInt(this.position);
        dest.writeInt(this.rotation);
        dest.writeByte((byte) (this.visible ? 1 : 0));
    }

    public long getDateAdded() {
        return this.dateAdded;
    }

    public String getMediaId() {
        return this.mediaId;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * Reads in exactly the order writeToParcel writes, and treats any nonzero byte as true.
     * Changing the order on one side but not the other shifts every later field.
     */
    public MediaItemRes(Parcel in) {
        this.mediaId = in.readString();
        this.title = in.readString();
        this.checked = in.readByte() != 0;
        this.bucketId = in.readString();
        this.bucketName = in.readString();
        this.filePath = in.readString();
        this.dateAdded = in.readLong();
        this.thumbnailPath = in.readString();
        this.position = in.readInt();
        this.rotation = in.readInt();
        this.visible = in.readByte() != 0;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Delegates with ARGB_4444, which takes two bytes per pixel, so a 100 by 100 thumbnail needs
     * 20,000 bytes.
     */
    public Bitmap loadThumbnail(Context context, int size) throws IOException {
        return this.loadThumbnailWithConfig(context, size, Bitmap.Config.ARGB_4444);
    }

    public Bitmap loadThumbnailWithConfig(Context context, int size, Bitmap.Config config) {
        return null;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String queryDataPath(ContentResolver cr, String id) {
        return null;
    }

    // The scanners write through these names: the media id, the bucket id and name, the file path,
    // dateAdded = the date in ms.
    public String getId() {
        return this.mediaId;
    }

    /**
     * Writes the same field as setMediaId, so the id set here is the one getUri appends.
     */
    public void setId(String id) {
        this.mediaId = id;
    }

    public String getBucketId() {
        return this.bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return this.bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Stores into dateAdded, so whichever of setDateAdded and setDateModified runs last decides
     * the value.
     */
    public void setDateModified(long dateModified) {
        this.dateAdded = dateModified;
    }

    /**
     * Writes the same rotation field that setRotation and getRotation use.
     */
    public void setOrientation(int orientation) {
        this.rotation = orientation;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
