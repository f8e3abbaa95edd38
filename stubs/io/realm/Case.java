package io.realm;

/**
 * Stand-in for Realm's Case: whether a string condition minds the letter case.
 */
public enum Case {
    SENSITIVE,
    INSENSITIVE
}
