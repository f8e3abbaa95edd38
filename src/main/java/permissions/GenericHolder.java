/*
 * Declares an empty generic class with one type parameter and no members.
 */
package permissions;

public class GenericHolder<D> {
}
