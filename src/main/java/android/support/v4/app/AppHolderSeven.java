/*
 * Declares an empty final class with no fields or methods.
 */
package android.support.v4.app;

public final class AppHolderSeven {
}
