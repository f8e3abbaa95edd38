/*
 * Holds a closed interval fixed at construction; contains accepts both endpoints and rejects NaN.
 */
package fitness;

public final class DoubleRange {
    private final double min;
    private final double max;

    DoubleRange(double d, double d2) {
        this.min = d;
        this.max = d2;
    }

    public final boolean contains(double d) {
        return d >= this.min && d <= this.max;
    }
}
