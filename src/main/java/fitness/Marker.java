/*
 * Package-private final class that declares no fields or methods and cannot be subclassed.
 */
package fitness;

final class Marker {
}
