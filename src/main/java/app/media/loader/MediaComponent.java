package app.media.loader;

/**
 * Marker interface for the parts of the media loader.
 */
public interface MediaComponent {
}
