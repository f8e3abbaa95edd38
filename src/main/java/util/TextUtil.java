package util;

/** Text checks of the band code. */
public class TextUtil {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /** Trimmed and upper-case, as Bluetooth addresses are written. */
    public static String normalize(String text) {
        return text == null ? null : text.trim().toUpperCase(java.util.Locale.US);
    }

    /** A text with something besides spaces. */
    public static boolean isValid(String text) {
        return text != null && !text.trim().isEmpty();
    }

    /** The first letter of each word: "John Smith" gives "JS". */
    public static String getInitials(String text) {
        StringBuilder initials = new StringBuilder();
        for (String word : text.trim().split("[\\s.-]+"))
            if (!word.isEmpty())
                initials.append(word.charAt(0));
        return initials.toString();
    }

    public static boolean isNumeric(String text) {
        return text != null && text.matches("-?\\d+");
    }

    /** Digits alone, at most nine after any leading zeros, so that the number fits an int. */
    public static boolean isIntDigits(String text) {
        return text != null && text.matches("0*[0-9]{1,9}");
    }

    public static boolean isHex(String text) {
        return text != null && text.matches("[0-9a-fA-F]+");
    }

    /**
     * Compares dotted versions part by part, numbers as numbers: "1.0.10.14" is above
     * "1.0.9.20". A leading "V" is ignored, and a missing part counts as 0.
     */
    public static int compareVersion(String first, String second) {
        String[] a = first.replaceFirst("^[Vv]", "").trim().split("\\.");
        String[] b = second.replaceFirst("^[Vv]", "").trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? number(a[i]) : 0;
            long y = i < b.length ? number(b[i]) : 0;
            if (x != y)
                return x < y ? -1 : 1;
        }
        return 0;
    }

    private static long number(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
