package com.google.android.gms.fitness.data;

/** Stand-in for Google Fit's fields of a data point: a name and whether it holds a whole number. */
public class Field {
    public static final Field FIELD_STEPS = new Field("steps", true);
    public static final Field FIELD_BPM = new Field("bpm", false);

    private final String name;
    private final boolean integer;

    public Field(String name, boolean integer) {
        this.name = name;
        this.integer = integer;
    }

    public String getName() {
        return name;
    }

    public boolean isInteger() {
        return integer;
    }
}
