/*
 * Static helpers for text matching, `$name` placeholder substitution, rule-based line filtering,
 * punctuation and alphabet normalization, hex and byte conversion, checksums, AES, MD5 and zlib
 * inflation, plus Android resource and HTML helpers. No method keeps per-call state; the only
 * shared state is the static patterns and the three character maps that transliterateText reads.
 * replaceVariables and replaceAllVariables both work through replaceVariableInner. filterLines
 * applies RULE_PATTERN to each rule line, and getFormattedText chains toHtmlString,
 * fromHtmlSpannable and trimNewlines. Many methods return their input, an empty value or null on
 * null or empty input, and many swallow exceptions instead of throwing them.
 */
package util;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import collection.OrderedMap;


public class AddressFilter {

    // A filter rule line: "pattern/replacement"
    private static Pattern RULE_PATTERN = Pattern.compile("([^\\/]+)(?<![\\\\]])[\\/]([^\\/]*)");
    /**
     * Matches http, https or ftp in any letter case, then "://", then runs to the next whitespace;
     * replaceUrlsWithHosts uses it to find each URL in free text.
     */
    private static Pattern URL_PATTERN = Pattern.compile("(https?|ftp)://[^\\s/$.?#].[^\\s]*", Pattern.CASE_INSENSITIVE);
    /**
     * Used only with matches(), so the whole string must be hex digits; a single stray character
     * makes isHexString false.
     */
    private static Pattern HEX_PATTERN = Pattern.compile("\\p{XDigit}+");
    // Special letters and their Latin replacements
    public static OrderedMap<Character, String> LATIN_CHARS = new OrderedMap<Character, String>() {{
        // Keys are lowercase characters because transliterateChar looks up the lowercased input;
        // an uppercase source letter gets its replacement capitalized there.
        put('\u0142', "l");
        put('\u00e6', "ae");
        put('\u0153', "oe");
        put('\u00df', "B");
        put('\u00aa', "a");
        put('\u00ba', "o");
        put('\u0455', "s");
        put('\u0456', "i");
        put('\u0457', "i");
        put('\u0454', "e");
    }};
    /**
     * Holds five of the LATIN_CHARS entries with the same replacements, so transliterating with it
     * changes fewer letters than with LATIN_CHARS.
     */
    public static OrderedMap<Character, String> context = new OrderedMap<Character, String>() {{
        put('\u00aa', "a");
        put('\u00ba', "o");
        put('\u0455', "s");
        put('\u0456', "i");
        put('\u0454', "e");
    }};

    // Greek and Cyrillic letters and their Latin replacements
    public static OrderedMap<Character, String> wakeLock = new OrderedMap<Character, String>() {{
        // transliterateText checks this exact map object by identity, and only for it rewrites
        // two-letter sequences into "ia" or "ie" before the per-character lookup.
        put('\u03b7', "i");
        put('\u03c6', "f");
        put('\u03be', "ks");
        put('\u03c7', "x");
        put('\u0435', "e");
        put('\u0451', "e");
        put('\u0439', "j");
        put('\u0445', "h");
        put('\u0449', "sh");
        put('\u044e', "ju");
        put('\u045e', "w");
        put('\u044c', "'");
        put('\u044f', "ya");
        put('\u044a', "'");
        put('\u044b', "i");
    }};

    /**
     * Returns true if text matches pattern in any of three ways, tried from strictest to loosest.
     * A null or empty argument, or a pattern that is not valid regex, gives false because the
     * exception is swallowed.
     */
    public static boolean matchesText(String text, String pattern) {
        if (!isEmpty(text) && !isEmpty(pattern)) {
            try {
                // The first attempt is a case-sensitive match of the whole text.
                if (text.matches(pattern)) {
                    return true;
                }
                // The second attempt is a case-insensitive, multi-line, dot-all search anywhere in
                // the text; for example, pattern "err" matches "An ERROR here".
                if (text.matches("(?ims).*?" + pattern + ".*")) {
                    return true;
                }
                // Last, the pattern is split on '|' and on line breaks, and each trimmed piece is
                // searched on its own. A rule list written one item per line therefore matches if
                // any single line matches.
                for (String part : pattern.split("([|])|(\\r?\\n)")) {
                    if (hasText(part) && text.matches("(?ims).*?" + part.trim() + ".*")) {
                        return true;
                    }
                }
            } catch (Throwable e) {
            }
        }
        return false;
    }

    public static boolean containsPlaceholder(String text, String name) {
        // The name is put into the regex unquoted, and the match is case-insensitive. "$$name" is
        // escaped by the lookbehind, and "$names" also counts because nothing bounds the end of
        // the name.
        boolean found = isEmpty(text) || isEmpty(name) ? false : Pattern.compile("(?i)(?<![$])[$]" + name).matcher(text).find();
        return found;
    }

    public static boolean containsAnyPlaceholder(String text, String... names) {
        for (String name : names) {
            if (containsPlaceholder(text, name)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Uppercases and trims a MAC address; a bare 12-character form gets colons inserted. For
     * example, "aabbccddeeff" builds "AA:BB:CC:DD:EE:FF:", and trimAffixes then strips the
     * trailing colon.
     */
    public static String formatMac(String mac) {
        if (isEmpty(mac)) return mac;
        String normalized = mac.trim().toUpperCase();
        // Input that already has colons, or is not exactly 12 characters, is only trimmed and
        // uppercased, apart from any trailing colons being removed.
        if (!normalized.contains(":") && normalized.length() == 12) {
            String formatted = "";
            for (int i = 0; i < 6; ++i) {
                formatted = formatted + normalized.substring(i * 2, (i + 1) * 2) + ":";
            }
            normalized = formatted;
        }

        return AddressFilter.trimAffixes(normalized, null, ":");
    }

    public static String extractHost(String url) {
        if (isEmpty(url)) {
            return "";
        }

        try {
            int start = url.indexOf("//");
            if (start == -1) {
                start = 0;
            }
            else {
                start += 2;
            }

            int end = url.indexOf('/', start);
            if (end < 0) {
                end = url.length();
            }

            // A colon is used as the port boundary only when it comes before the path slash;
            // portStart > 0 also keeps a colon at index 0 from being taken.
            int portStart = url.indexOf(':', start);
            url = url.substring(start, portStart > 0 && portStart < end ? portStart : end);
        }
        catch (Throwable e) {
        }

        return url;
    }


    public static boolean hasText(CharSequence text) {
        return !AddressFilter.isEmpty(text);
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    // Returns the first character of every word separated by ' ', '-' or '.'
    public static String stripSeparators(String text) {
        if (isEmpty(text)) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        if (text != null) {
            boolean wordStart = true;
            // For "foo-bar baz.qux" the loop appends the letters that follow the start or a
            // separator, giving "fbbq"; repeated separators add nothing.
            for (int i = 0; i < text.length(); i++) {
                char current = text.charAt(i);
                if (current != ' ' && current != '-' && current != '.') {
                    if (wordStart) {
                        builder.append(current);
                        wordStart = false;
                    }
                }
                else {
                    wordStart = true;
                }
            }
        }

        return builder.toString();
    }


    /**
     * Picks the separator from the content: ':' wins over ' ', and with neither the text is read
     * as packed hex pairs. Null or empty input gives null.
     */
    public static byte[] parseHexString(String text) {
        Character separator = null;
        if (isEmpty(text)) {
            return null;
        }
        // "0A:FF" goes through the separator branch and becomes the bytes 0x0A and 0xFF.
        if (text.contains(":")) {
            separator = ':';
        }
        else if (text.contains(" ")) {
            separator = ' ';
        }

        return AddressFilter.decodeHex(text, separator);
    }

    /**
     * Decodes hex into bytes, either as packed two-character pairs or as separator-delimited
     * tokens.
     */
    public static byte[] decodeHex(String text, Character separator) {
        byte[] bytes;
        if (separator == null) {
            bytes = new byte[text.length() / 2];
            for (int i = 0; i < text.length(); i += 2) {
                // Packed input must have an even length; each pair becomes one byte, so "0aff"
                // gives 0x0A and 0xFF. Character.digit returns -1 for a non-hex character, which
                // corrupts that byte without throwing.
                bytes[i / 2] = (byte) ((Character.digit(text.charAt(i), 16) << 4) + Character.digit(text.charAt(i + 1), 16));
            }
        }
        else {
            String[] parts = text.split("" + separator);
            bytes = new byte[parts.length];
            for (int i = 0; i < parts.length; i++) {
                // Each token is parsed with Integer.decode after a "0x" prefix, and only the low 8
                // bits are kept, so a token such as "1FF" becomes 0xFF. A token that is not hex
                // throws NumberFormatException to the caller.
                bytes[i] = Integer.decode("0x" + parts[i]).byteValue();
            }
        }

        return bytes;
    }

    /**
     * Renders each pair as "key = value", one pair per line, in the map's order.
     */
    public static String formatPairs(OrderedMap<String, String> pairs) {
        return AddressFilter.joinPairs(pairs, " = ", "\n", true);
    }

    public static double objectToDouble(Object value) {
        if (value != null && value instanceof String) {
            return AddressFilter.parseDoubleSafe((String) value);
        }
        return 0.0;
    }

    /**
     * Tries three parse attempts in turn, and the last one that succeeds sets the result. For
     * example, "1,5" fails the first two attempts and succeeds on the third as 1.5. Null or
     * unparseable text gives 0.0.
     */
    public static double parseDoubleSafe(String text) {
        double result = 0.0;
        if (text == null) {
            return 0.0;
        }

        try {
            result = Double.valueOf(text);
        }
        catch (Throwable e) {
        }

        // Double.valueOf never accepts a comma, so this attempt only succeeds when the text
        // contains no '.' at all. In that case it repeats the first result.
        try {
            result = Double.valueOf(text.replaceAll("[.]", ","));
        }
        catch (Throwable e) {
        }

        try {
            result = Double.valueOf(text.replaceAll("[,]", "."));
        }
        catch (Throwable e) {
        }

        return result;
    }

    public static String normalizePunctuation(String text) {
        // Maps dashes to '-', space separators to ' ', opening brackets other than ( [ { to '(',
        // closing brackets other than ) ] } to ')', and initial and final quotes to an apostrophe.
        // The lookaheads leave the ASCII brackets unchanged.
        return AddressFilter.isEmpty(text) ? text : text.replaceAll("\\p{Pd}", "-").replaceAll("\\p{Zs}", " ").replaceAll("(?![\\[{(])\\p{Ps}", "(").replaceAll("(?![]})])\\p{Pe}", ")").replaceAll("\\p{Pi}", "'").replaceAll("\\p{Pf}", "'");
    }

    /**
     * Strips only '\n' from both ends; '\r' and other whitespace are kept. Any exception returns
     * the text as far as it was trimmed.
     */
    public static CharSequence trimNewlines(CharSequence text) {
        if ((text != null) && (text.length() != 0)) {
            try {
                while ((text.length() > 0) && (text.charAt(0) == '\n')) {
                    text = text.subSequence(1, text.length());
                }

                while ((text.length() > 0) && (text.charAt(text.length() - 1) == '\n')) {
                    text = text.subSequence(0, text.length() - 1);
                }
            }
            catch (Throwable e) {
            }
        }

        return text;
    }

    /**
     * Replaces each "$key" in text with its value. Keys are joined unquoted into a regex
     * alternation, so they are read as regex.
     */
    public static String replaceVariables(String text, Map<String, String> variables) {
        if (!AddressFilter.isEmpty(text) && variables != null && !variables.isEmpty()) {
            // For keys "a" and "b" this builds "[$](a|b)", which is used both to escape the values
            // and, with an extra '$', to unescape them afterwards.
            String namesPattern = "[$](" + AddressFilter.joinCollection(variables.keySet(), "|") + ")";
            // Escape variable references inside the values
            for (Map.Entry<String, String> entry : variables.entrySet()) {
                if (AddressFilter.isEmpty(entry.getValue())) {
                    continue;
                }

                // Writes into the caller's map: any "$key" inside a value becomes "$$key", so a
                // later substitution does not expand a reference that came from another value.
                entry.setValue(entry.getValue().replaceAll(namesPattern, Matcher.quoteReplacement("$$") + "$1"));
            }

            // Entries are applied in the map's iteration order with escape off, and a failing
            // entry is skipped without stopping the others.
            for (Map.Entry<String, String> entry : variables.entrySet()) {
                try {
                    text = AddressFilter.replaceVariableInner(text, entry.getKey(), entry.getValue(), false);
                }
                catch (Throwable e) {
                }
            }

            // With the doubled '$', the first replaceAll turns each "$$key" left by the escaping
            // step back into "$key".
            String pattern = "[$]" + namesPattern;
            String replacement = Matcher.quoteReplacement("$") + "$1";
            // Unescape references first, then collapse double spaces
            while (true) {
                text = text.replaceAll(pattern, replacement);
                // After the first pass the loop collapses double spaces, which removed
                // placeholders tend to leave. It repeats with a single-space replacement until no
                // "  " remains.
                pattern = "  ";
                if (!text.contains("  ")) {
                    break;
                }

                replacement = " ";
            }

            // The trim runs only on this path; when there are no variables, the text is returned
            // untrimmed.
            text = text.trim();
            return text;
        }

        return text;
    }

    /**
     * Substitutes one variable; it supports an uppercase name, the .number, .email and .reverse
     * modifiers and an "(a)" or "(a,b)" slice. With escape set, "$name" inside the value is
     * escaped during substitution and restored to "$name" at the end.
     */
    private static String replaceVariableInner(String text, String name, String value, boolean escape) {
        String result = text;
        if (AddressFilter.isEmpty(text)) {
            return text;
        }

        if (AddressFilter.isEmpty(value)) {
            // An empty value removes the placeholder along with its slice arguments, the separator
            // characters after it and a trailing space. Longer forms are removed first; otherwise
            // the bare "$name" removal would leave fragments such as "(3) - " behind.
            return text.replaceAll("(?i)(?<![$])[$]" + name + "[(]?(\\d+)(?:, *(\\d+))?[)]? *[-:;-=]+ *", "").replaceAll("(?i)(?<![$])[$]" + name + "[(]?(\\d+)(?:, *(\\d+))?[)]? ", "").replaceAll("(?i)(?<![$])[$]" + name + "[(]?(\\d+)(?:, *(\\d+))?[)]?", "").replaceAll("(?i)(?<![$])[$]" + name + " *[-:;-=]+ *", "").replaceAll("(?i)(?<![$])[$]" + name + " ", "").replaceAll("(?i)(?<![$])[$]" + name, "");
        }

        String replacement;
        prepare:
        {
            // With escape set, "$name" inside the value becomes "$$name", so the lookbehind in the
            // search pattern cannot match it and substitution cannot recurse into its own output.
            if (escape) {
                try {
                    String namePattern = "[$](" + name + ")";
                    String escaped = Matcher.quoteReplacement("$$") + "$1";
                    replacement = value.replaceAll(namePattern, escaped);
                }
                catch (Throwable e) {
                    replacement = value;
                    break prepare;
                }
            }
            else {
                replacement = value;
            }

            try {
                // Group 1 is the name, group 2 an optional modifier, and groups 3 and 4 optional
                // slice numbers. "$code.reverse(1,3)" sets groups 1 to 4 to "code", ".reverse",
                // "1" and "3".
                Pattern pattern = Pattern.compile("(?i)(?<![$])[$](" + name + ")([.]number|[.]email|[.]reverse)?(?:[(](\\d+)?(?:, *(\\d+))?[)])?");
                Matcher matcher = pattern.matcher(text);
                int count = 0;
                while (matcher.find()) {
                    // Written all in capitals, the placeholder asks for uppercase output: with
                    // value "abc", "$NAME" gives "ABC".
                    boolean upperCase = matcher.group(1) != null && matcher.group(1).toUpperCase(Locale.ENGLISH).equals(matcher.group(1));
                    modifier:
                    {
                        if ((matcher.groupCount() >= 2) && (AddressFilter.hasText(matcher.group(2))) && (matcher.group(2).startsWith("."))) {
                            // The modifiers overwrite replacement itself, so the changed value
                            // carries over to later occurrences in this call and to the final pass
                            // below.
                            if (matcher.group(2).startsWith(".number")) {
                                // Keep the longest number of at least six digits
                                String longest = null;
                                // A digit run counts only if it is followed by a comma, a space or
                                // the end. For "tel 12345678, 999" the only run is "12345678"; a
                                // value with no such run keeps the whole value.
                                Matcher numbers = Pattern.compile("(\\d{6,})(?:,| |\\Z)").matcher(replacement);
                                while (numbers.find()) {
                                    if (longest != null && longest.length() >= numbers.group(1).length()) {
                                        continue;
                                    }
                                    longest = numbers.group(1);
                                }

                                if (longest != null) {
                                    replacement = longest;
                                }
                            }
                            else if (matcher.group(2).startsWith(".email")) {
                                // The first address-shaped substring replaces the value; if none
                                // is found, the labeled break leaves the value unchanged.
                                Matcher emails = Pattern.compile("[a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-.]+").matcher(replacement);
                                do {
                                    if (!emails.find()) {
                                        break modifier;
                                    }
                                } while (!AddressFilter.hasText(matcher.group()));

                                replacement = upperCase ? emails.group().toUpperCase() : emails.group();
                            }
                            else if (matcher.group(2).startsWith(".reverse")) {
                                // Reverses the value by UTF-16 units; for example, "abc" becomes
                                // "cba".
                                replacement = new StringBuffer(replacement).reverse().toString();
                            }
                        }
                    }

                    // For a plain name the pattern always has four groups, so this branch depends
                    // on both slice numbers being present. "$name(2,5)" with "abcdefg" yields
                    // "cde", and an end beyond the length is clamped to the length.
                    if ((matcher.groupCount() == 4) && (AddressFilter.isInteger(matcher.group(3))) && (AddressFilter.isInteger(matcher.group(4)))) {
                        int start = Integer.parseInt(matcher.group(3));
                        int end = Integer.parseInt(matcher.group(4));
                        // A start past the value's length removes the placeholder. An end below
                        // start makes substring throw, and the outer catch then ends the loop.
                        if (start <= replacement.length()) {
                            String cased = upperCase ? replacement.toUpperCase() : replacement;
                            if (end > replacement.length()) {
                                end = replacement.length();
                            }

                            result = matcher.replaceFirst(Matcher.quoteReplacement(cased.substring(start, end)));
                        }
                        else {
                            result = matcher.replaceFirst("");
                        }
                    }
                    else {
                        String cased;
                        // A single number is a prefix length: "$name(3)" with "abcdef" gives
                        // "abc", and a value shorter than that is used whole.
                        if (AddressFilter.isInteger(matcher.group(3))) {
                            int length = Integer.parseInt(matcher.group(3));
                            if (replacement.length() >= length) {
                                cased = (upperCase ? replacement.toUpperCase() : replacement).substring(0, length);
                            }
                            else {
                                cased = upperCase ? replacement.toUpperCase() : replacement;
                            }
                        }
                        else {
                            cased = upperCase ? replacement.toUpperCase() : replacement;
                        }
                        result = matcher.replaceFirst(Matcher.quoteReplacement(cased));
                    }

                    int next = count + 1;
                    // Limits the loop to about a hundred substitutions. Without escape, a value
                    // can contain its own placeholder and would otherwise be found again forever.
                    if (count > 100) {
                        break;
                    }

                    // replaceFirst gives a new string, so the matcher is rebuilt on it. The next
                    // find then starts again from the beginning of the updated text.
                    matcher = pattern.matcher(result);
                    count = next;
                }
            }
            catch (Throwable e) {
            }
        }

        StringBuffer buffer = new StringBuffer(result.length());
        // A fallback pass that replaces any bare "$name" still left, for example when the loop
        // above aborted. Case is handled the same way as in the loop.
        Matcher matcher = Pattern.compile("(?i)(?<![$])[$]" + name).matcher(result);
        while (matcher.find()) {
            matcher.appendReplacement(buffer, Matcher.quoteReplacement((matcher.group() != null && matcher.group().toUpperCase(Locale.ENGLISH).equals(matcher.group())) ? replacement.toUpperCase() : replacement));
        }

        String replaced = matcher.appendTail(buffer).toString();
        // Restores the escaped "$$name" references from the value to "$name", so the value's own
        // references reach the output unexpanded.
        return escape ? replaced.replaceAll("[$][$](" + name + ")", Matcher.quoteReplacement("$") + "$1") : replaced;
    }

    /**
     * Joins pairs by index, in order. keyFirst decides whether the key or the value comes first,
     * for example "a = 1\nb = 2". A null map gives "".
     */
    public static String joinPairs(OrderedMap<String, String> pairs, String pairSeparator, String separator, boolean keyFirst) {
        StringBuilder builder = new StringBuilder();
        if (pairs == null) {
            return builder.toString();
        }
        else {
            for (int i = 0; i < pairs.size(); ++i) {
                if (i > 0) {
                    builder.append(separator);
                }

                String part = keyFirst ? pairs.keyAt(i) : pairs.valueAt(i);
                builder.append(part);
                builder.append(pairSeparator);
                part = keyFirst ? pairs.valueAt(i) : pairs.keyAt(i);
                builder.append(part);
            }
        }

        return builder.toString();
    }


    /**
     * Like joinPairs, but for a plain Map, with the order coming from the map's iterator; the
     * index counter only decides when to add the separator.
     */
    public static String joinMap(Map<String, String> map, String pairSeparator, String separator, boolean keyFirst) {
        StringBuilder builder = new StringBuilder();
        if (map == null) {
            return builder.toString();
        }
        else {
            int index = 0;
            for (Map.Entry<String, String> entry : map.entrySet()) {
                int next = index + 1;
                if (index > 0) {
                    builder.append(separator);
                }

                String part = keyFirst ? entry.getKey() : entry.getValue();
                builder.append(part);
                builder.append(pairSeparator);
                part = keyFirst ? entry.getValue() : entry.getKey();
                builder.append(part);
                index = next;
            }
        }

        return builder.toString();
    }

    /**
     * Each item is followed by the separator, and the last separator is cut off by length. Null
     * items are appended as "null".
     */
    public static String joinCollection(Collection<String> items, String separator) {
        if ((items != null) && (!items.isEmpty())) {
            StringBuilder builder = new StringBuilder();
            for (String item : items) {
                builder.append(item);
                builder.append(separator);
            }

            if (builder.length() > 0) {
                builder.setLength(builder.length() - separator.length());
                return builder.toString();
            }
        }

        // Null for a null or empty collection, which is why replaceVariables calls this only after
        // checking that the map is not empty.
        return null;
    }

    /**
     * A null separator defaults to "|", and null parts become empty strings, so ("-", "a", null,
     * "b") gives "a--b".
     */
    public static String joinStrings(String separator, String... parts) {
        if (separator == null) {
            separator = "|";
        }
        if (parts == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (part == null) {
                part = "";
            }
            builder.append(part);
            builder.append(separator);
        }

        // Removes the trailing separator. An empty parts array leaves the builder empty, and the
        // result is "".
        if (builder.length() > 0) {
            builder.setLength(builder.length() - separator.length());
        }

        return builder.toString();
    }

    /**
     * Replaces every URL found by URL_PATTERN with the host from extractHost. Any exception keeps
     * the original text, because text is reassigned only after appendTail.
     */
    public static String replaceUrlsWithHosts(String text) {
        if (AddressFilter.isEmpty(text)) {
            return text;
        }

        try {
            StringBuffer buffer = new StringBuffer();
            Matcher matcher = AddressFilter.URL_PATTERN.matcher(text);
            while (matcher.find()) {
                // The host is passed to appendReplacement as a replacement string, so '$' and '\'
                // in it are read as replacement syntax, not as literal characters.
                matcher.appendReplacement(buffer, AddressFilter.extractHost(matcher.group()));
            }

            matcher.appendTail(buffer);
            text = buffer.toString();
        }
        catch (Throwable e) {
        }

        return text;
    }

    public static String removeControlChars(String text) {
        // Removes characters in Unicode's "other" category but keeps newlines and tabs.
        return AddressFilter.isEmpty(text) ? text : text.replaceAll("(?:(?![\\n\\t])(\\p{C}))", "");
    }

    public static String collapseWhitespace(String text) {
        // Each run of tabs and line breaks becomes one space, so "a\r\n\tb" becomes "a b";
        // ordinary spaces are left as they are.
        return AddressFilter.isEmpty(text) ? text : text.replaceAll("(\\t|\\r?\\n)+", " ");
    }

    public static String replaceEmoticons(String text) {
        if (AddressFilter.isEmpty(text)) {
            return text;
        }

        // Each run of the listed emoji, together with the whitespace before it, is replaced by a
        // text emoticon led by one space. The chain runs in a fixed order, and the result is
        // trimmed so a leading emoticon loses its space.
        return text.replaceAll("\\s*(\ud83d\ude00|\ud83d\ude42|\ud83d\ude0c|\ud83d\ude0a|\u263a)+", " :)").replaceAll("\\s*(\ud83d\ude2c|\ud83d\ude01|\ud83d\ude02|\ud83d\ude03|\ud83d\ude04|\ud83d\ude05|\ud83d\ude06)+", " :D").replaceAll("\\s*(\ud83d\ude09)+", " ;)").replaceAll("\\s*(\ud83d\ude0d|\ud83d\ude18|\ud83d\ude17|\ud83d\ude19|\ud83d\ude1a)+", " :-*").replaceAll("\\s*(\ud83d\ude1c|\ud83d\ude1d|\ud83d\ude1b)+", " :P").replaceAll("\\s*(\ud83d\ude0e|\ud83e\udd13)+", " 8)").replaceAll("\\s*(\ud83d\ude12|\ud83d\ude15|\ud83d\ude41|\ud83d\ude14)+", " :(").replaceAll("\\s*(\ud83d\ude2e|\ud83d\ude31)+", " :o").replaceAll("\\s*(\ud83d\ude22|\ud83d\ude25|\ud83d\ude2a|\ud83d\ude13|\ud83d\ude2d)+", " :,(").replaceAll("\\s*(\u2764)+", " <3").trim();
    }

    public static boolean isHexString(String text) {
        // Empty input gives false, so "" is not treated as valid hex.
        return AddressFilter.isEmpty(text) ? false : AddressFilter.HEX_PATTERN.matcher(text).matches();
    }

    /**
     * The escaped form of substitution for one variable: references to the variable inside the
     * value survive as literal "$name".
     */
    public static String replaceAllVariables(String text, String name, String value) {
        return AddressFilter.replaceVariableInner(text, name, value, true);
    }

    /**
     * Repeatedly strips whole copies of prefix from the front and suffix from the back: ("::a::",
     * ":", ":") gives "a". A non-null affix must not be empty, since an empty string keeps
     * matching.
     */
    public static String trimAffixes(String text, String prefix, String suffix) {
        if (AddressFilter.isEmpty(text)) {
            return text;
        }

        String result = text;
        if (prefix != null) {
            while (result.startsWith(prefix)) {
                result = result.substring(prefix.length());
            }
        }

        if (suffix != null) {
            while (result.endsWith(suffix)) {
                result = result.substring(0, result.length() - suffix.length());
            }
        }

        return result;
    }

    /**
     * At most two fraction digits with '.' as the separator whatever the locale, for example 3.0
     * gives "3" and 1.236 gives "1.24".
     */
    public static String formatDecimal(double value) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
        symbols.setDecimalSeparator('.');
        return new DecimalFormat("#.##", symbols).format(value);
    }

    public static String removeDiacritics(String text) {
        // NFD splits accented letters into a base letter and combining marks, which the two
        // replaceAll calls then remove: "é" becomes "e". Letters with no decomposition, such as
        // those in LATIN_CHARS, are not affected.
        return AddressFilter.isEmpty(text) ? text : Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    public static boolean equalsText(String first, String second) {
        // Case-sensitive, and false when either argument is null, including when both are null.
        return AddressFilter.equalsMaybeIgnoreCase(first, second, false);
    }

    public static boolean sameText(CharSequence first, CharSequence second) {
        // Compares the string forms, so a Spanned and a String with the same characters are equal;
        // either one being null gives false.
        return (first == null) || (second == null) ? false : first.toString().equals(second.toString());
    }

    /**
     * True when text equals the text of any of the given resource ids, compared as strings.
     */
    public static boolean containsText(Context context, CharSequence text, int... resIds) {
        if ((context != null) && (text != null) && (resIds != null)) {
            for (int resId : resIds) {
                if (AddressFilter.sameText(text, context.getText(resId))) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * With trimChars, the trimmed text is cut to maxLength characters before encoding, so the
     * result can be longer than maxLength bytes. Without it, the encoded bytes themselves are cut.
     */
    public static byte[] getTrimmedBytes(String text, int maxLength, boolean trimChars) {
        byte[] bytes = null;
        if (trimChars) {
            if (text != null) {
                int length = text.trim().length();
                String trimmed = text.trim();
                bytes = (length > maxLength ? trimmed.substring(0, maxLength) : trimmed).getBytes();
            }
            return bytes;
        }

        // Both branches encode with the platform default charset. Cutting bytes counts bytes, not
        // characters, so a multi-byte character at the boundary can be split.
        return text != null ? AddressFilter.truncateBytes(text.trim().getBytes(), maxLength) : bytes;
    }

    /**
     * Shorter input is returned as the same array object; an array of exactly maxLength or more is
     * copied into a new array.
     */
    public static byte[] truncateBytes(byte[] bytes, int maxLength) {
        if (bytes == null) {
            return null;
        }

        if (bytes.length < maxLength) {
            return bytes;
        }

        byte[] truncated = new byte[maxLength];
        System.arraycopy(bytes, 0, truncated, 0, maxLength);
        return truncated;
    }

    public static Spannable fromHtmlSpannable(String html) {
        // Uses the flag-taking overload on API level N and later and the older overload below it,
        // then casts the parsed result to Spannable.
        return (Spannable) (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(html, 0) : Html.fromHtml(html));
    }

    /**
     * Wraps the text in one HTML tag and parses it, for example tag "b" gives bold text. An empty
     * text or tag gives an empty span.
     */
    public static Spannable wrapInTag(String text, String tag) {
        if (!AddressFilter.isEmpty(text) && !AddressFilter.isEmpty(tag)) {
            return AddressFilter.fromHtmlSpannable("<" + tag + ">" + text + "</" + tag + ">");
        }
        return new SpannableString("");
    }

    /**
     * Cuts the text into pieces of size characters, with a shorter last piece. A null or empty
     * text or a size of 0 gives an empty array.
     */
    public static String[] splitFixed(String text, int size) {
        if ((text == null) || (text.length() == 0) || (size == 0)) {
            return new String[0];
        }

        // For "abcde" and size 2, ceil(5/2) gives 3 pieces: "ab", "cd" and "e".
        int count = (int) Math.ceil(((double) text.length()) / ((double) size));
        String[] parts = new String[count];
        for (int i = 0; i < count; ++i) {
            parts[i] = text.substring(i * size, Math.min(text.length(), (i + 1) * size));
        }

        return parts;
    }

    /**
     * Applies filter rules, one per line, in order. Each rule is a case-insensitive regex replace
     * "pattern/replacement", a "$*" keep rule, or a literal text to delete. Blank lines are
     * dropped first, and a rule that fails is skipped without affecting the rest.
     */
    public static String filterLines(String text, String rules, boolean ignorePrefix) {
        if (!AddressFilter.isEmpty(text) && !AddressFilter.isEmpty(rules)) {
            String prefix = "";
            if (!ignorePrefix) {
                // A leading "prefix$^" part is kept untouched
                String[] parts = text.contains("$^") ? text.split(Pattern.quote("$^"), 2) : new String[]{null, text};
                // The prefix is kept only when both sides of "$^" have text; otherwise the whole
                // input is filtered.
                if (AddressFilter.hasText(parts[0]) && AddressFilter.hasText(parts[1])) {
                    prefix = parts[0] + "$^";
                    text = parts[1];
                }
            }

            // Runs of line breaks become one, so blank lines between rules create no empty rule
            // lines.
            for (String line : rules.replaceAll("(\\r?\\n){2,}", "\n").split("\n")) {
                if (!AddressFilter.isEmpty(line)) {
                    try {
                        Matcher rule = AddressFilter.RULE_PATTERN.matcher(line);
                        // A line that does not fit "pattern/replacement" falls to the literal
                        // branch below.
                        if (rule.find() && AddressFilter.hasText(rule.group(1))) {
                            // "pattern/$*N" keeps the N-th match, "pattern/$*" keeps all matches
                            if (AddressFilter.hasText(rule.group(2)) && rule.group(2).matches("[$][*]\\d*")) {
                                int wanted;
                                // "$*2" gives wanted 2, and a bare "$*" gives -1, meaning every
                                // match is kept.
                                if (rule.group(2).length() > 2 && AddressFilter.isInteger(rule.group(2).substring(2))) {
                                    wanted = Integer.valueOf(rule.group(2).substring(2));
                                }
                                else {
                                    wanted = -1;
                                }

                                // found scans the string that text held when the matcher was
                                // built, so assigning to text inside the loop does not disturb the
                                // scan.
                                Matcher found = Pattern.compile(rule.group(1), Pattern.CASE_INSENSITIVE).matcher(text);
                                int count = 0;
                                while (found.find()) {
                                    count++;
                                    // In keep-all mode, the first match clears the text and each
                                    // match is added with a trailing space. With no match, text is
                                    // left unchanged.
                                    if (wanted <= 0) {
                                        if (count == 1) {
                                            text = "";
                                        }
                                        // For rule "\d+/$*" on "a 12 b 34" the text becomes "12 34
                                        // ", and the final trim removes the trailing space.
                                        text = text + found.group() + " ";
                                        continue;
                                    }
                                    // For rule "\d+/$*2" on the same input the text becomes "34".
                                    // If there are fewer than two matches, the text stays as it
                                    // was.
                                    if (wanted == count) {
                                        text = found.group();
                                        break;
                                    }
                                }
                                continue;
                            }

                            // The replacement goes to Matcher.replaceAll as written, so "$1" in a
                            // rule refers to a group of the rule's pattern.
                            text = Pattern.compile(rule.group(1), Pattern.CASE_INSENSITIVE).matcher(text).replaceAll(AddressFilter.isEmpty(rule.group(2)) ? "" : rule.group(2));
                        }
                        else {
                            // Deletes every case-insensitive literal occurrence of the whole line.
                            text = Pattern.compile(Pattern.quote(line), Pattern.CASE_INSENSITIVE).matcher(text).replaceAll("");
                        }
                    }
                    catch (Throwable e) {
                    }
                }
            }

            // The prefix is added back after collapsing repeated spaces and trimming, so the
            // prefix itself is never filtered.
            text = prefix + text.replaceAll(" {2,}", " ").trim();
        }

        return text;
    }

    public static boolean equalsMaybeIgnoreCase(String first, String second, boolean ignoreCase) {
        // With ignoreCase off, this is plain equals; either argument being null gives false.
        return (first == null) || (second == null) ? false : (ignoreCase ? first.equalsIgnoreCase(second) : first.equals(second));
    }

    /**
     * True for any string that Integer.parseInt accepts; surrounding spaces, decimals and
     * out-of-range values give false.
     */
    public static boolean isInteger(String text) {
        boolean result = false;
        if (text != null && !text.trim().equals("")) {
            try {
                // This comparison holds for every int, so a successful parse alone decides the
                // result.
                if (Integer.parseInt(text) >= Integer.MIN_VALUE) {
                    result = true;
                }
            }
            catch (NumberFormatException e) {
            }
        }

        return result;
    }

    /**
     * Uses the singular resource only for exactly 1.0, so 1.5 uses the plural form. The formatted
     * amount is passed as the format argument, for example "2.5".
     */
    public static String getPluralString(Context context, int singularId, int pluralId, double amount) {
        return amount == 1.0 ? context.getString(singularId, AddressFilter.formatDecimal(amount)) : context.getString(pluralId, AddressFilter.formatDecimal(amount));
    }

    /**
     * Needs a context and at least one of prefix and suffix; otherwise the result is an empty
     * array.
     */
    public static CharSequence[] buildPrefixedSuffixed(Context context, int arrayId, CharSequence prefix, CharSequence suffix) {
        if ((context != null) && (prefix != null || suffix != null)) {
            String[] items = context.getResources().getStringArray(arrayId);
            if (items == null) {
                return new CharSequence[0];
            }
            else {
                // Plain items first, decorated items in the second half
                CharSequence[] result = new CharSequence[items.length * 2];
                int index = 0;
                for (String item : items) {
                    // Items ["a","b"] with prefix "x" and suffix "y" give ["a","b","x a y","x b
                    // y"]; the decorated copy of each item sits items.length places after it.
                    result[index] = item;
                    int decoratedIndex = items.length + index;
                    StringBuilder builder = new StringBuilder();
                    String tail = "";
                    // A null prefix or suffix adds neither text nor its space, so only the present
                    // side is added.
                    builder.append(prefix == null ? "" : prefix.toString() + " ").append(item);
                    if (suffix != null) {
                        tail = " " + suffix.toString();
                    }

                    result[decoratedIndex] = builder.append(tail).toString();
                    index++;
                }

                return result;
            }
        }

        return new CharSequence[0];
    }

    /**
     * Reads pairs of zero-terminated strings starting at offset. A pair is stored only when both
     * the key and the value have text, and a repeated key keeps its last value.
     */
    public static Map<String, String> parseKeyValues(byte[] bytes, int offset) {
        Map<String, String> result = new HashMap<>();
        if ((bytes != null) && (bytes.length != 0) && (bytes.length >= offset)) {
            // Zero-terminated key and value strings follow each other
            for (int position = offset; position < bytes.length; position++) {
                try {
                    String key = AddressFilter.readCString(bytes, position);
                    // The value starts one byte after the key's terminator.
                    String value = AddressFilter.readCString(bytes, key.length() + position + 1);
                    // Together with the loop's own increment, this moves position past both
                    // terminators: for "k\0v\0" at offset 0 it reaches 3, and then 4, which ends
                    // the loop.
                    position += key.length() + value.length() + 1;
                    if (AddressFilter.hasText(key) && AddressFilter.hasText(value)) {
                        result.put(key, value);
                    }
                }
                catch (Throwable e) {
                }
            }
        }

        return result;
    }

    /**
     * Returns the trimmed string from offset up to the first zero byte, decoded with the default
     * charset. With no terminator before the end, the result is "".
     */
    public static String readCString(byte[] bytes, int offset) {
        if ((bytes != null) && (bytes.length != 0) && (bytes.length >= offset)) {
            int end = offset;
            try {
                for (; end < bytes.length; end++) {
                    if (bytes[end] == 0) {
                        return new String(AddressFilter.copyOfRangeSafe(bytes, offset, end)).trim();
                    }
                }
            }
            catch (Throwable e) {
            }
        }

        return "";
    }

    /**
     * Clamps start to 0 and end to the array length, and returns an empty array when nothing is
     * left or the copy fails; only a null array gives null.
     */
    public static byte[] copyOfRangeSafe(byte[] bytes, int start, int end) {
        if (bytes == null) {
            return null;
        }

        if (start < 0) {
            start = 0;
        }

        try {
            // For a 4-byte array with start 2 and end 10, end is clamped to 4, giving a length of
            // 2.
            int length = (end > bytes.length ? bytes.length : end) - start;
            if (length <= 0) {
                return new byte[0];
            }

            byte[] copy = new byte[length];
            System.arraycopy(bytes, start, copy, 0, length);
            return copy;
        }
        catch (Exception e) {
            return new byte[0];
        }
    }

    /**
     * Concatenates the arrays in argument order and skips null ones; only a null varargs array
     * itself gives null.
     */
    public static CharSequence[] concatArrays(CharSequence[]... arrays) {
        if (arrays == null) {
            return null;
        }

        int total = 0;
        for (CharSequence[] array : arrays) {
            if (array != null) {
                total += array.length;
            }
        }

        CharSequence[] result = new CharSequence[total];
        int position = 0;
        for (CharSequence[] array : arrays) {
            if (array != null) {
                System.arraycopy(array, 0, result, position, array.length);
                position += array.length;
            }
        }

        return result;
    }

    /**
     * Looks up each resource text in order; without a context or ids, the result is an empty
     * array.
     */
    public static CharSequence[] getTextArray(Context context, int... resIds) {
        if ((context != null) && (resIds != null)) {
            CharSequence[] texts = new CharSequence[resIds.length];
            for (int i = 0; i < resIds.length; i++) {
                texts[i] = context.getText(resIds[i]);
            }

            return texts;
        }

        return new CharSequence[0];
    }

    /**
     * Formats one resource string with other resource texts as arguments, keeping their styling by
     * going through HTML. Any failure or a null context gives "".
     */
    public static CharSequence getFormattedText(Context context, int formatId, int... argIds) {
        if (context == null) {
            return "";
        }

        try {
            if ((argIds != null) && (argIds.length > 0)) {
                Object[] args = new Object[argIds.length];
                for (int i = 0; i < argIds.length; ++i) {
                    // Each argument is converted to HTML so that its spans survive String.format
                    // and the parse after it.
                    args[i] = AddressFilter.toHtmlString(context.getText(argIds[i]));
                }

                // The format string is also converted to HTML, so its own styling and the
                // arguments' styling are parsed together; trimNewlines then removes leading and
                // trailing newlines.
                return AddressFilter.trimNewlines(AddressFilter.fromHtmlSpannable(String.format(AddressFilter.toHtmlString(context.getText(formatId)), args)));
            }

            return AddressFilter.trimNewlines(context.getText(formatId));
        }
        catch (Throwable e) {
            return "";
        }
    }

    // CRC-8 with the reflected polynomial 0x8C
    public static int crc8(byte[] bytes) {
        // Processes each byte least-significant bit first without a lookup table; an empty array
        // gives 0, and the result is always in 0 to 255.
        int crc = 0;
        for (byte value : bytes) {
            int data = value & 0xff;
            // Each step shifts the CRC right by one and XORs in the polynomial when the low bits
            // of the CRC and the data differ.
            for (int bit = 8; bit != 0; bit--) {
                int mix = (crc ^ data) & 1;
                crc >>>= 1;
                if (mix != 0) {
                    crc ^= 0x8c;
                }
                data >>>= 1;
            }
        }

        return crc & 0xff;
    }

    /**
     * Pads on the left with '0' up to length: ("7", 3) gives "007". Longer text keeps its first
     * length characters, so ("12345", 3) gives "123".
     */
    public static String padLeft(String text, int length) {
        char[] chars = new char[length];
        int copied = Math.min(length, text.length());
        int padding = length - copied;
        for (int i = 0; i < copied; i++) {
            chars[i + padding] = text.charAt(i);
        }

        for (int i = 0; i < padding; i++) {
            chars[i] = '0';
        }

        return new String(chars);
    }

    public static long crc32Int(int value) {
        // CRC32.update(int) adds only the low eight bits of the value, so 256 and 0 give the same
        // checksum.
        CRC32 crc = new CRC32();
        crc.update(value);
        return crc.getValue();
    }

    public static long crc32Bytes(byte[] bytes) {
        CRC32 crc = new CRC32();
        crc.update(bytes);
        return crc.getValue();
    }

    /**
     * Checksums bytes[offset, offset + length) only; the range must lie inside the array or CRC32
     * throws.
     */
    public static long crc32Range(byte[] bytes, int offset, int length) {
        CRC32 crc = new CRC32();
        crc.update(bytes, offset, length);
        return crc.getValue();
    }

    /**
     * Strings must be one or more ASCII digits, with no sign; of other types only Integer and Long
     * count, so Double gives false.
     */
    public static boolean isNumeric(Object value) {
        if (value == null) {
            return false;
        }
        if (!(value instanceof String) && !(value instanceof CharSequence)) {
            return (value instanceof Integer) || (value instanceof Long);
        }
        return value.toString().matches("[0-9]+");
    }

    public static int compareVersions(String first, String second) {
        if ((first != null) && (second != null)) {
            try {
                // Keeps only digits and dots, so "v1.2.10" compares as "1.2.10".
                String firstDigits = first.replaceAll("[^\\d.]", "");
                String secondDigits = second.replaceAll("[^\\d.]", "");
                String[] firstParts = firstDigits.split("\\.");
                String[] secondParts = secondDigits.split("\\.");
                int index;
                // Skips leading parts that are equal as strings, which stops at the first
                // difference.
                for (index = 0; (index < firstParts.length) && (index < secondParts.length) && (firstParts[index].equals(secondParts[index])); ++index) {
                }

                // "1.2.10" against "1.2.9" stops at index 2, where 10 is compared with 9 as
                // integers, giving 1.
                if ((index < firstParts.length) && (index < secondParts.length)) {
                    return Integer.signum(Integer.valueOf(firstParts[index]).compareTo(Integer.valueOf(secondParts[index])));
                }
                // When one version is a prefix of the other, the one with more parts is greater:
                // "1.2" against "1.2.0" gives -1.
                return Integer.signum(firstParts.length - secondParts.length);
            }
            catch (Throwable e) {
                // A part that is not a number, such as the empty part in "1..2", makes the
                // comparison return 0, the same as equal.
                return 0;
            }
        }

        return 0;
    }

    // CRC-16/CCITT with initial value 0xFFFF
    public static int crc16(byte[] bytes) {
        // Bit-mixing form of the CRC that needs no table; null or empty input returns the initial
        // value.
        int crc = 65535;
        if ((bytes != null) && (bytes.length > 0)) {
            for (byte value : bytes) {
                crc = ((crc << 8 | crc >>> 8) & 0xffff ^ value & 0xff);
                crc = crc ^ (crc & 0xff) >> 4;
                crc ^= crc << 12 & 0xffff;
                crc = (crc ^ (crc & 0xff) << 5 & 0xffff);
            }
        }

        return crc & 0xffff;
    }

    /**
     * Looks up the lowercase form of c. If c was uppercase, the replacement is capitalized, so an
     * uppercase letter whose lowercase form maps to "sh" gives "Sh"; letters not in the map are
     * kept.
     */
    private static String transliterateChar(OrderedMap<Character, String> map, char c) {
        char lowerCase = Character.toLowerCase(c);
        if (map.containsKey(lowerCase)) {
            String replacement = map.get(lowerCase);
            return lowerCase != c ? AddressFilter.capitalize(replacement) : replacement;
        }
        return String.valueOf(c);
    }

    /**
     * Maps each UTF-16 unit through the given map, then optionally runs translit.Latinizer over
     * the result. A null map skips the first step.
     */
    public static String transliterateText(String text, OrderedMap<Character, String> map, boolean latinize) {
        if (AddressFilter.isEmpty(text)) {
            return text;
        }

        if (map != null) {
            if (map == AddressFilter.wakeLock) {
                // Runs before the per-character pass, which would otherwise turn these pairs into
                // "'ya" or "'e".
                text = text.replaceAll("(?i)[\u044c\u044a]\u044f", "ia").replaceAll("(?i)[\u044c\u044a]\u0435", "ie");
            }

            StringBuilder builder = new StringBuilder();
            char[] chars = text.toCharArray();
            for (char c : chars) {
                builder.append(AddressFilter.transliterateChar(map, c));
            }

            text = builder.toString();
        }

        if (latinize) {
            try {
                // Any exception from the latinizer is ignored, so the text from the map step is
                // returned.
                text = translit.Latinizer.latinize(text);
            }
            catch (Throwable e) {
            }
        }
        return text;
    }

    /**
     * Unlike isNumeric, Long is rejected, and strings must parse with isInteger, so "-5" passes
     * and " 5" does not.
     */
    public static boolean isIntegerLike(Object value) {
        if (value == null) {
            return false;
        }
        if (!(value instanceof String) && !(value instanceof CharSequence)) {
            if (value instanceof Integer) {
                return true;
            }
            return false;
        }
        return AddressFilter.isInteger(value.toString());
    }

    /**
     * Drops every surrogate pair, so any character outside the basic plane is removed, not only
     * emoji; an unpaired surrogate is kept.
     */
    public static String removeEmojiSurrogates(String text) {
        if (AddressFilter.isEmpty(text)) {
            return text;
        }

        try {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                if (i < text.length() - 1) {
                    char current = text.charAt(i);
                    int next = i + 1;
                    // Skipping next as well as i removes both halves of the pair.
                    if (Character.isSurrogatePair(current, text.charAt(next))) {
                        i = next;
                        continue;
                    }
                }

                builder.append(text.charAt(i));
            }

            text = builder.toString();
        }
        catch (Throwable e) {
        }

        return text;
    }

    /**
     * Each byte becomes two uppercase hex digits followed by the separator: {0x0A, 0xFF} with ':'
     * gives "0A:FF", and with null gives "0AFF".
     */
    public static String bytesToHex(byte[] bytes, Character separator) {
        StringBuilder builder = new StringBuilder();
        if (bytes != null) {
            for (byte value : bytes) {
                builder.append(String.format("%02X", Byte.valueOf(value)));
                builder.append(separator == null ? "" : (Object) separator);
            }

            if (separator != null && builder.length() > 0) {
                // Removes one character because the separator is a single character. A null array
                // gives "".
                builder.setLength(builder.length() - 1);
            }
        }

        return builder.toString();
    }

    public static String bytesToColonHex(byte[] bytes) {
        return AddressFilter.bytesToHex(bytes, ':');
    }

    /**
     * AES in ECB mode without padding. The data length must be a multiple of 16 and the key 16, 24
     * or 32 bytes; any exception gives an empty array.
     */
    private static byte[] aesCipher(int mode, byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        }
        catch (Exception e) {
            return new byte[0];
        }
    }

    public static byte[] aesEncrypt(byte[] data, byte[] key) {
        return AddressFilter.aesCipher(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] aesDecrypt(byte[] data, byte[] key) {
        return AddressFilter.aesCipher(Cipher.DECRYPT_MODE, data, key);
    }

    /**
     * Concatenates the arrays in argument order and skips null ones; only a null varargs array
     * itself gives null.
     */
    public static byte[] concatBytes(byte[]... arrays) {
        if (arrays == null) {
            return null;
        }

        int total = 0;
        for (byte[] array : arrays) {
            if (array != null) {
                total += array.length;
            }
        }

        byte[] result = new byte[total];
        int position = 0;
        for (byte[] array : arrays) {
            if (array != null) {
                System.arraycopy(array, 0, result, position, array.length);
                position += array.length;
            }
        }

        return result;
    }

    /**
     * Splits into chunks of chunkSize bytes with a shorter last chunk; a chunkSize of 0 or less
     * gives no chunks.
     */
    public static byte[][] splitBytes(byte[] bytes, int chunkSize) {
        if (chunkSize <= 0) {
            return new byte[0][];
        }

        // For 10 bytes and chunkSize 4: remainder 2, count 3, full chunks [0,4) and [4,8), and a
        // last chunk [8,10).
        int remainder = bytes.length % chunkSize;
        int count = bytes.length / chunkSize + (remainder > 0 ? 1 : 0);
        byte[][] chunks = new byte[count][];
        for (int i = 0; i < (remainder > 0 ? count - 1 : count); ++i) {
            int start = i * chunkSize;
            chunks[i] = Arrays.copyOfRange(bytes, start, start + chunkSize);
        }

        if (remainder > 0) {
            int last = count - 1;
            int start = chunkSize * last;
            // Copies only the remaining bytes, so the last chunk is shorter and is not padded.
            chunks[last] = Arrays.copyOfRange(bytes, start, remainder + start);
        }

        return chunks;
    }

    public static byte[] inflate(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        // The default Inflater expects the zlib header, so raw deflate data fails and gives null.
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(bytes);
            ByteArrayOutputStream stream = new ByteArrayOutputStream(bytes.length);
            byte[] buffer = new byte[1024];
            while (!inflater.finished()) {
                int count = inflater.inflate(buffer);
                // A zero-byte step that needs more input or a dictionary means the stream is
                // truncated or needs a preset dictionary, so the method gives null.
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    return null;
                }
                stream.write(buffer, 0, count);
            }

            stream.close();
            byte[] result = stream.toByteArray();
            inflater.end();
            return result;
        }
        catch (Throwable e) {
            return null;
        }
        finally {
            inflater.end();
        }
    }

    /**
     * Splits the text on "$^", trims each part and packs its characters greedily into chunks of at
     * most maxBytes UTF-8 bytes. Empty parts are dropped.
     */
    public static List<String> splitByByteLength(String text, int maxBytes) {
        if ((text != null) && (text.length() != 0) && (maxBytes != 0)) {
            try {
                List<String> result = new ArrayList<>();
                // "abc$^de" with maxBytes 2 gives "ab", "c" and "de"; chunks never span a "$^"
                // boundary.
                for (String part : text.split(Pattern.quote("$^"))) {
                    if ((part != null) && (part.length() != 0) && (part.trim().length() != 0)) {
                        String trimmed = part.trim();
                        StringBuilder builder = new StringBuilder();
                        char[] chars = trimmed.toCharArray();
                        int byteCount = 0;
                        for (char c : chars) {
                            String symbol = Character.toString(c);
                            int symbolBytes = symbol.getBytes("UTF-8").length;
                            byteCount += symbolBytes;
                            // Bytes are counted per UTF-16 unit. When a unit would exceed the
                            // limit, the current chunk is closed and that unit starts the next
                            // one.
                            if (byteCount <= maxBytes) {
                                builder.append(symbol);
                            }
                            else {
                                result.add(builder.toString());
                                builder.setLength(0);
                                builder.append(symbol);
                                byteCount = symbolBytes;
                            }
                        }

                        if (builder.length() > 0) {
                            result.add(builder.toString());
                        }
                    }
                }

                return result;
            }
            catch (Throwable e) {
                // If encoding fails, the fallback splits the whole text into pieces of maxBytes
                // characters, without splitting on "$^" or trimming.
                return Arrays.asList(AddressFilter.splitFixed(text, maxBytes));
            }
        }

        return new ArrayList<>();
    }

    public static String toHtmlString(CharSequence text) {
        // Plain text is wrapped in a SpannedString so that both plain and styled input go through
        // Html.toHtml.
        return AddressFilter.toHtml(text instanceof Spanned ? ((Spanned) text) : new SpannedString(text));
    }

    public static String toHtml(Spanned text) {
        // The API level N and later overload takes a flag; the older overload is used below it.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? Html.toHtml(text, 0) : Html.toHtml(text);
    }

    public static byte[] md5(byte[] bytes) {
        // An unavailable algorithm also gives null, so callers must handle null for any input.
        if (bytes == null) {
            return null;
        }

        try {
            return MessageDigest.getInstance("MD5").digest(bytes);
        }
        catch (Exception e) {
            return null;
        }
    }

    public static byte[] md5Of(String text) {
        // Encodes with the platform default charset, so the digest of non-ASCII text can depend on
        // the device.
        return text == null ? null : AddressFilter.md5(text.getBytes());
    }

    /**
     * Parses the text, multiplies it, then rounds to digits decimals: ("0.126", 1, 2) gives 12.6,
     * which rounds to 13 and then to 0.13. Unparseable text counts as 0.
     */
    public static double roundTo(String text, double multiplier, int digits) {
        double factor = Math.pow(10.0, digits);
        double rounded = Math.round(AddressFilter.parseDoubleSafe(text) * factor * multiplier);
        return rounded / factor;
    }

    /**
     * Uppercases only the first character and leaves the rest unchanged.
     */
    public static String capitalize(String text) {
        if (AddressFilter.isEmpty(text)) {
            return text;
        }

        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
