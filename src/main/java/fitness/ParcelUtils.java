/*
 * Holds a package-private final class that declares no members.
 */
package fitness;

final class ParcelUtils {
}
