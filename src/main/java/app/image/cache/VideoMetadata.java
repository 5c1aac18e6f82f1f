/*
 * Holds a video's width, height, rotation and duration, with fromPath reading them from a media
 * file through MediaMetadataRetriever. fromPath returns null when the source cannot be opened or
 * when any of the four values is missing or not a number. It releases every retriever it created.
 */
package app.image.cache;

import android.media.MediaMetadataRetriever;

public class VideoMetadata {
    public float rotation;
    public int duration;
    public float height;
    public float width;

    public float getRotation() {
        return this.rotation;
    }

    public int getDuration() {
        return this.duration;
    }

    public float getHeight() {
        return this.height;
    }

    public float getWidth() {
        return this.width;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public static VideoMetadata fromPath(String path) {
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(path);
            VideoMetadata videoMetadata = new VideoMetadata();
            // extractMetadata returns null for a missing key, and Float.parseFloat(null) throws
            // NullPointerException, which the catch turns into a null result.
            videoMetadata.setHeight(Float.parseFloat(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
            videoMetadata.setWidth(Float.parseFloat(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
            // The duration is in milliseconds.
            videoMetadata.setDuration(Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
            // The rotation is in degrees, such as 90.
            int rotation = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            if (rotation < 0) {
                rotation = 0;
            }
            videoMetadata.setRotation(rotation);
            return videoMetadata;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The retriever is null only when its constructor threw.
            if (mediaMetadataRetriever != null) {
                try {
                    mediaMetadataRetriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
