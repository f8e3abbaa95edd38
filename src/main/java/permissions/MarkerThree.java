package permissions;

/**
 * Declares an empty final class; it has no members and cannot be subclassed.
 */
final public class MarkerThree {
}
