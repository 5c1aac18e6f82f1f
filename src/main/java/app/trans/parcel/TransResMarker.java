/*
 * An empty interface: it declares no methods or constants.
 */
package app.trans.parcel;

public interface TransResMarker {
}
