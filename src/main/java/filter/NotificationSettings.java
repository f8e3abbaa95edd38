/*
 * Gathers a band notification's display and vibration values through chained calls that each
 * return the same object, and packs them into the message that send hands to the band service. The
 * with... and set... calls fill the same fields, so the last call wins. The mode must be set
 * before a pattern is applied, because only custom mode takes the pattern's values; setVibration
 * keeps that order itself. toBytes reads the fields when it runs.
 */
package filter;

import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import connection.BandUuids;
import cz.fendezo.mibandtools.service.MiBandManagerService;

/**
 * A notification as the band takes it, written to its text characteristic in one message:
 * <pre>
 * 0x0a, mode (0 icon, 1 number, 2 text, 3 custom), count, length (2 bytes LE, ms), delay (2 bytes LE, ms),
 * icon index, colour (R, G, B), then the text in UTF-8 (at most TEXT_BYTES bytes)
 * </pre>
 * A custom pattern's VC(count, length, delay) gives the vibration instead of the rule's values.
 */
public class NotificationSettings {

    public static final byte COMMAND = 0x0a;
    public static final int TEXT_BYTES = 128;
    /**
     * Matches VC(count, length, delay) with whitespace allowed around each part; each part must be
     * plain digits, so "VC(2, 300, 150)" matches but a signed or decimal value does not.
     */
    private static final Pattern VC = Pattern.compile("VC\\(\\s*(\\d+)\\s*,\\s*(\\d+)\\s*,\\s*(\\d+)\\s*\\)");

    private String name;
    private boolean displayEnabled;
    private int color;
    private int icon;
    private String textFormat;
    private String text;
    private int mode;
    private int count;
    private int length;
    private int delay;
    private boolean vibrate;
    private int repeatDelay;
    private int repeatCount;

    public NotificationSettings withName(String name) {
        this.name = name;
        return this;
    }

    public NotificationSettings withDisplay(boolean displayEnabled, boolean textOnly, BaseFilter.DisplayMode displayMode,
                                            int primaryColor, int secondaryColor, int accentColor, String iconName,
                                            int iconColor, int textColor, int backgroundColor, String textFormat,
                                            int repeat, int count, int length, int delay) {
        this.displayEnabled = displayEnabled;
        this.color = primaryColor;
        // A null icon name gives icon 0; any other name must be a decimal integer, or
        // Integer.parseInt throws NumberFormatException.
        this.icon = iconName == null ? 0 : Integer.parseInt(iconName);
        this.textFormat = textFormat;
        this.count = count;
        this.length = length;
        this.delay = delay;
        return this;
    }

    public NotificationSettings withVibration(int mode, int numberDigits, int numberDelay, int textDelay, boolean vibrate) {
        this.mode = mode;
        this.vibrate = vibrate;
        return this;
    }

    public NotificationSettings withRepeat(boolean ignoreWhenCharging, int segments, int repeats, boolean dismissOnShake, boolean showContactName) {
        return this;
    }

    /** The custom pattern; its first VC(...) token sets the vibration in custom mode. */
    public NotificationSettings withPattern(String pattern) {
        Matcher matcher = pattern == null ? null : VC.matcher(pattern);
        // Only the first VC token counts, and only when mode is already custom; otherwise, or for
        // a null pattern or one without a token, count, length and delay keep their earlier
        // values. For "VC(3, 200, 100)" they become 3, 200 and 100.
        if (mode == BaseFilter.MODE_CUSTOM && matcher != null && matcher.find()) {
            count = Integer.parseInt(matcher.group(1));
            length = Integer.parseInt(matcher.group(2));
            delay = Integer.parseInt(matcher.group(3));
        }
        return this;
    }

    // The same notification as the app's own sources set it (cz.fendezo.mibandtools.notification).

    public NotificationSettings setKey(String key) {
        return withName(key);
    }

    public NotificationSettings setEnabled(boolean enabled) {
        this.vibrate = enabled;
        this.displayEnabled = enabled;
        return this;
    }

    public NotificationSettings setVibration(boolean vibration, boolean colorOnly, int mode, boolean initial, int initialDelay,
                                             boolean iconFirst, boolean iconLast, int iconSwapDelay, boolean number,
                                             int numberSwapDelay, String pattern, int textSplit, int count, int length, int delay) {
        // The result is true only if vibration was already on before this call (from setEnabled or
        // withVibration), vibration is asked for and colorOnly is false; a false here makes
        // toBytes send a count of 0.
        this.vibrate = vibrate && vibration && !colorOnly;
        this.mode = mode;
        this.count = count;
        this.length = length;
        this.delay = delay;
        return withPattern(pattern);
    }

    public NotificationSettings setColor(int color, int count, int length, int delay, boolean once) {
        this.color = color;
        return this;
    }

    public NotificationSettings setRepeat(boolean repeat, int delay, int count, boolean color, boolean vibration) {
        // Without repeat both values are 0, so no repeats are reported whatever delay and count
        // were passed.
        this.repeatDelay = repeat ? delay : 0;
        this.repeatCount = repeat ? count : 0;
        return this;
    }

    public NotificationSettings setMissedNotifications(boolean missed) {
        return this;
    }

    /** Minutes between the repeats of the notification, and how many follow the first (0 none). */
    public int getRepeatDelay() {
        return repeatDelay;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public NotificationSettings withText(String text) {
        this.text = text;
        return this;
    }

    public String getName() {
        return name;
    }

    public String getTextFormat() {
        return textFormat;
    }

    public String getText() {
        return text;
    }

    public byte[] toBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // With vibration off the count byte is 0, while length and delay are still written.
        int count = vibrate ? this.count : 0;
        out.write(COMMAND);
        // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so a mode, count or icon
        // above 255 wraps.
        out.write(mode);
        out.write(count);
        // Little-endian: a length of 500 (0x01F4) is written as 0xF4 then 0x01; values above 65535
        // lose their upper bits.
        out.write(length & 0xff);
        out.write((length >> 8) & 0xff);
        out.write(delay & 0xff);
        out.write((delay >> 8) & 0xff);
        out.write(icon);
        // The colour is read as 0xRRGGBB; bits above 23, such as an alpha byte, are not sent.
        out.write((color >> 16) & 0xff);
        out.write((color >> 8) & 0xff);
        out.write(color & 0xff);
        if (displayEnabled && text != null) {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            int n = Math.min(bytes.length, TEXT_BYTES);
            // When the text was cut, n steps back while bytes[n] is a UTF-8 continuation byte
            // (10xxxxxx), so the cut falls before a character starts: if bytes 127 and 128 form
            // one two-byte character, n goes from 128 to 127 and that character is dropped whole.
            while (n > 0 && n < bytes.length && (bytes[n] & 0xc0) == 0x80) {
                n--;
            }
            out.write(bytes, 0, n);
        }
        return out.toByteArray();
    }

    /** Sends the notification to the band through the band service. */
    public void send() {
        // The band service gets an Intent with action "write", the target characteristic's UUID as
        // text and the packed message as its payload.
        MiBandManagerService.sendCommand(new Intent("write")
                .putExtra("characteristic", BandUuids.writeCharacteristicUuid.toString())
                .putExtra("payload", toBytes()));
    }
}
