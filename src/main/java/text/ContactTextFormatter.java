package text;

/** The text of a contact's notification (calls, messages): $contact, $number. */
public class ContactTextFormatter extends TextFormatter {

    public ContactTextFormatter(String contact) {
    }

    @Override
    public TextPattern getDefaultPattern() {
        return new TextPattern("$contact");
    }
}
