/*
 * Three display modes, declared in order ALWAYS, ADAPTIVE, NEVER (ordinals 0–2).
 */
package theme;

public enum ShowMode {
    ALWAYS,
    ADAPTIVE,
    NEVER
}
