/*
 * Lists the two color schemes, LIGHT then DARK, as enum constants.
 */
package theme;

public enum ColorScheme {
    LIGHT,
    DARK
}
