/*
 * Three sentiment values, declared in order POSITIVE, NEUTRAL, NEGATIVE (ordinals 0–2).
 */
package theme;

public enum Sentiment {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
