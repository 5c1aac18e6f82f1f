package app.media.picker.core;

/**
 * Marker interface for the adapters of the media picker.
 */
public interface MediaAdapter {
}
