/*
 * Package-private final class with no members, so it can't be subclassed.
 */
package eventaction;

final class EventActionHelper {}
