/*
 * Checks which phone notifications MiBandNotificationService.forward lets through, given the
 * NotificationFilter rules registered in the shared AppSettings instance. Each test first
 * registers rules through rule(), then builds notifications through forward() and asserts on the
 * boolean it returns. The second test depends on elapsed time, so its Thread.sleep calls have to
 * stay between the repeated notifications.
 */
package notification;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cz.fendezo.mibandtools.service.MiBandNotificationService;
import filter.BaseFilter;
import filter.NotificationFilter;
import settings.AppSettings;

/** The rules that decide whether a phone notification goes to the band. */
@RunWith(RobolectricTestRunner.class)
public class NotificationRulesTest {

    /**
     * Uses the package name as both constructor arguments and adds the rule to the AppSettings
     * singleton, so forward() applies it in the same test; the rule is returned so the caller can
     * change it afterwards.
     */
    static NotificationFilter rule(String packageName) {
        NotificationFilter rule = new NotificationFilter(packageName, packageName);
        AppSettings.getInstance().addNotification(rule);
        return rule;
    }

    /**
     * Builds a notification on channel "c" and wraps it as a StatusBarNotification for the current
     * user, with id 1, a null tag and the current time, then returns the service's decision for
     * it.
     */
    static boolean forward(String packageName, String title, String text, boolean ongoing) {
        Notification.Builder builder = new Notification.Builder(RuntimeEnvironment.getApplication(), "c")
                .setContentTitle(title).setContentText(text).setOngoing(ongoing);
        return MiBandNotificationService.forward(RuntimeEnvironment.getApplication(), new StatusBarNotification(packageName,
                packageName, 1, null, 0, 0, builder.build(), Process.myUserHandle(), null, System.currentTimeMillis()));
    }

    @Test
    public void anyOtherAppTakesAppsWithoutRulesButNotAppsWhoseRuleIsOff() {
        // The ANY_APP rule covers packages that have no rule of their own, such as the mail
        // package below.
        rule(BaseFilter.ANY_APP);
        assertTrue(forward("com.example.mail", "Ann", "Hello", false));
        // A disabled rule for the chat package wins over the ANY_APP rule, so the chat
        // notification is dropped.
        rule("com.example.chat").setEnabled(false);
        assertFalse(forward("com.example.chat", "Bob", "Hi", false));
    }

    @Test
    public void inclusiveFilterRepeatsAndOngoingNotifications() throws InterruptedException {
        NotificationFilter chat = rule("com.example.chat");
        chat.setContentFilter("urgent|boss");
        // An inclusive filter lets only the matching notifications go.
        assertFalse(forward("com.example.chat", "Ann", "Lunch?", false));
        // This passes although the filter has lower-case "boss" and the title is "Boss", so the
        // test expects the match to ignore case.
        assertTrue(forward("com.example.chat", "Boss", "Call me", false));
        // The same rule again within half a second is dropped.
        assertFalse(forward("com.example.chat", "Boss", "Urgent", false));
        // 600 ms is longer than the half-second window, so the same notification goes through
        // again.
        Thread.sleep(600);
        assertTrue(forward("com.example.chat", "Boss", "Urgent", false));
        // Notifications that can't be cleared are left out.
        Thread.sleep(600);
        assertFalse(forward("com.example.chat", "Boss", "Urgent call", true));
    }
}
