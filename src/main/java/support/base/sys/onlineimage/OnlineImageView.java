package support.base.sys.onlineimage;

/**
 * Marks the views that show an image loaded from a URL.
 */
public interface OnlineImageView {
}
