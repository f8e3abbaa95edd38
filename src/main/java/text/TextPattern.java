package text;

/** A text format the band shows, with the values it names ($title, $content, …). */
public class TextPattern {

    private final String format;

    public TextPattern(String format) {
        this.format = format;
    }

    public String getFormat() {
        return format;
    }
}
