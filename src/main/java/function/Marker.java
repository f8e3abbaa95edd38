/*
 * Declares an interface with no methods, so implementing it adds no obligations.
 */
package function;

public interface Marker {

}
