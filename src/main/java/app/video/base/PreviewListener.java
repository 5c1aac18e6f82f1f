package app.video.base;

/**
 * Marks a class that receives a preview's events.
 */
public interface PreviewListener {
}
