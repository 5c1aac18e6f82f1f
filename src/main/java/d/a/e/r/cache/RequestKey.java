/*
 * Empty marker interface implemented by the loader and its requests.
 */
package d.a.e.r.cache;

public interface RequestKey {
}
