package locale;

/** Texts of the variables that the plug-in hands to an automation app. */
public class Variables {

    /** The given parts that are not empty, joined by the separator. */
    public static String join(String separator, String... parts) {
        StringBuilder joined = new StringBuilder();
        for (String part : parts) {
            if (part == null || part.isEmpty())
                continue;
            if (joined.length() > 0)
                joined.append(separator);
            joined.append(part);
        }
        return joined.toString();
    }

    /**
     * True for a missing or empty text, which can't go out as a variable's name or value (the
     * callers send a variable only when this is false for both).
     */
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
