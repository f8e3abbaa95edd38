/*
 * Declares an empty package-private class with no members at all.
 */
package fitness;

final class StatusHolder {
}
