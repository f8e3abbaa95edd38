package text;

/** The text of an alarm: $time, $date, $label. */
public class AlarmTextFormatter extends TextFormatter {

    @Override
    public TextPattern getDefaultPattern() {
        return new TextPattern("$time $label");
    }
}
