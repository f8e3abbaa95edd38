/*
 * Defines three field attribute constants that carry no data or behaviour.
 */
package io.realm;

public enum FieldAttribute {
    INDEXED,
    PRIMARY_KEY,
    REQUIRED,
}
