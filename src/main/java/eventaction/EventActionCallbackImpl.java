/*
 * Final class with no members of its own, typed only by CallbackMarker.
 */
package eventaction;

public final class EventActionCallbackImpl
        implements eventcallback.CallbackMarker {
}
