/*
 * Declares an empty final class with no members.
 */
package ui;

public final class Placeholder { }
