/*
 * Declares an empty abstract class with no fields or methods.
 */
package android.support.v4.app;

public abstract class AbstractAppHolder {
}
