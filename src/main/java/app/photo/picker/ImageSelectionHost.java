package app.photo.picker;

/**
 * Marker interface for the fragments and adapters of the photo picker.
 *
 */
public interface ImageSelectionHost {
}
