package text;

/** The text of an app's notification: $title, $content, $application, $ticker, $contact. */
public class ApplicationTextFormatter extends TextFormatter {

    public ApplicationTextFormatter(String title, String content) {
    }

    @Override
    public TextPattern getDefaultPattern() {
        return new TextPattern("$title $content");
    }
}
