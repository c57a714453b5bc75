/*
 * Declares an empty marker interface with no methods or constants.
 */
package ad.request.contract;

public interface AdRequestMarker {
}
