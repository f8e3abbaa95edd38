package text;

import android.content.Context;

/**
 * One of the band's text formats (app, contact or alarm notifications), with the filter-and-replace
 * lines that run over the texts.
 */
public abstract class TextFormatter {

    private String format;
    private String replacements;

    /** The format used when none is set; null when there is none. */
    public abstract TextPattern getDefaultPattern();

    /** The format that the summary shows when none is set. */
    public String getSummaryFormat() {
        return getDefaultPattern() == null ? null : getDefaultPattern().getFormat();
    }

    public String getFormat() {
        return format != null ? format : getSummaryFormat();
    }

    public void setFormat(String format) {
        this.format = format == null || format.trim().isEmpty() ? null : format.trim();
    }

    public String getSummary(Context context) {
        return getFormat();
    }

    public String getReplacements() {
        return replacements;
    }

    public void setReplacements(String replacements) {
        this.replacements = replacements;
    }
}
