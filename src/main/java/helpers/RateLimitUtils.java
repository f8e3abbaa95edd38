/*
 * Declares an empty final class with no fields or methods.
 */
package helpers;

public final class RateLimitUtils {}
