/*
 * Package-private final class with no members, usable only within this package.
 */
package fitness;

final class Holder {
    
}
