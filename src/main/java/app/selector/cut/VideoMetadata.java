/*
 * Holds a video's size, duration and rotation, filled from MediaMetadataRetriever by
 * fromDataSource.
 */
package app.selector.cut;

import android.media.MediaMetadataRetriever;

public class VideoMetadata {

    /**
     * Rotation in degrees as the retriever reports it, never negative when built by
     * fromDataSource.
     */
    public float rotation;
    /**
     * In milliseconds, as METADATA_KEY_DURATION reports it.
     */
    public int duration;
    public float height;
    public float width;

    public float getRotation() {
        return rotation;
    }

    public int getDuration() {
        return duration;
    }

    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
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

    public static VideoMetadata fromDataSource(String path) {
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            VideoMetadata metadata = new VideoMetadata();
            // A key the file lacks yields null, which makes parsing throw, so any missing value
            // turns the whole result into null.
            metadata.setHeight(Float.parseFloat(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
            metadata.setWidth(Float.parseFloat(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
            metadata.setDuration(Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
            int rotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            // A negative rotation is stored as 0; 90 becomes 90.0f.
            metadata.setRotation(rotation < 0 ? 0: rotation);
            return metadata;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            // Release runs after the return and after a failure alike, so the retriever is freed
            // on both paths.
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
