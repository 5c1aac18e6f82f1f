package app.evvovio.loader;

/**
 * A layer picture: the file and the size (px) it is drawn at.
 */
public class ImageParams {
    public float width;
    public float height;
    public String path;

    public ImageParams(float width, float height, String path, boolean hasWater) {
        this.width = width;
        this.height = height;
        this.path = path;
    }
}
