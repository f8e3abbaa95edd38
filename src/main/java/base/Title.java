/*
 * Wraps a string unchanged: parse does no checking, and toString returns the same text, null
 * included.
 */
package base;

/** The title of an item. */
public final class Title {
    private final String text;

    private Title(String text) {
        this.text = text;
    }

    public static Title parse(String text) {
        return new Title(text);
    }

    @Override
    public String toString() {
        return text;
    }
}
