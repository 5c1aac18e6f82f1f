package photo.selector.view;

/**
 * Marker interface without members.
 */
public interface PhotoItemHost {

}
