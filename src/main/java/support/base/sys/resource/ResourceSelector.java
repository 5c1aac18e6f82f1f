package support.base.sys.resource;

/**
 * Marks the views that let the user pick a resource.
 */
public interface ResourceSelector {
}
