/*
 * Declares an empty final class with no fields or methods.
 */
package connectionless;

public final class ConnectionlessConstants {}
