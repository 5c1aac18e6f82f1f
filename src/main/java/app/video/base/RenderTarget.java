package app.video.base;

/**
 * Marks a class that frames are drawn into.
 */
public interface RenderTarget {
}
