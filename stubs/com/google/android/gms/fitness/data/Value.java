package com.google.android.gms.fitness.data;

/** Stand-in for Google Fit's value of one field of a data point. */
public class Value {
    private final Field field;
    private float value;

    Value(Field field) {
        this.field = field;
    }

    public void setInt(int value) {
        if (!field.isInteger())
            throw new IllegalStateException(field.getName() + " is not an int field");
        this.value = value;
    }

    public void setFloat(float value) {
        if (field.isInteger())
            throw new IllegalStateException(field.getName() + " is not a float field");
        this.value = value;
    }

    /**
     * Either format can be read here; Google Fit throws IllegalStateException for the wrong one.
     */
    public int asInt() {
        return (int) value;
    }

    public float asFloat() {
        return value;
    }
}
