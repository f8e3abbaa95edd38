/*
 * Declares the title, subtitle and checked state that a list row shows.
 */
package app;

public interface ListEntry {

    String getTitle();

    String getSubtitle();

    boolean isChecked();

}
