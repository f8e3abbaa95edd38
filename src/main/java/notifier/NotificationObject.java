package notifier;

/** What a notifier hands to the band's notification queue; the battery notifier hands none. */
public class NotificationObject {
}
