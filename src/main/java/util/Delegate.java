package util;

public class Delegate {

	/**
	 * Calculates the sum of the numbers in the specified array.
	 *
	 * @param numbers array of numbers, may be null
	 * @return the total sum; 0 if numbers is null or contains no items
	 */
	public static double sum(double[] numbers) {
		double total = 0d;
		if ((numbers != null) && (numbers.length != 0)) {
			for (double number : numbers) {
				total += number;
			}
		}
		return total;
	}

	/**
	 * Calculates the mean of the numbers in the specified array.
	 *
	 * @param numbers array of numbers, may be null
	 * @return the mean or average of the input numbers; Double.NaN if numbers is null or contains no items
	 */
	public static double mean(double[] numbers) {
		if ((numbers == null) || (numbers.length == 0)) {
			return Double.NaN;
		}
		double total = sum(numbers);
		// Example: {1, 2, 6} sums to 9, and 9 / 3 = 3.
		return total / numbers.length;
	}

	/**
	 * Calculates the standard deviation of the numbers in the specified array.
	 *
	 * @param values array of numeric values, may be null
	 * @return the estimated standard deviation, or Double.NaN if the array is null or contains fewer than two items
	 */
	public static double stdDev(double[] values) {
		// A NaN variance gives NaN here too, because sqrt(NaN) is NaN.
		return Math.sqrt(variance(values));
	}

	/**
	 * Counts all values that pass the test.
	 *
	 * @param distribution the values to test
	 * @param actionType   test
	 * @return number of items that pass the test
	 */
	public static int count(double[] distribution, ActionType actionType) {
		// The test is never called for a null or empty array, but it must be non-null otherwise.
		if ((distribution == null) || (distribution.length == 0)) {
			return 0;
		}
		int numberOfEvents = 0;
		for (double value : distribution) {
			if (actionType.test(value)) {
				numberOfEvents++;
			}
		}
		return numberOfEvents;
	}

	/**
	 * Calculates the estimated variance of the values in the specified array.
	 *
	 * @param distribution array of numbers, may be null
	 * @return the estimated variance, Double.NaN if distribution is null or contains fewer than two items
	 */
	public static double variance(double[] distribution) {
		// Sample variance divides by n - 1, so a single value would divide by zero.
		if ((distribution == null) || (distribution.length <= 1d)) {
			return Double.NaN;
		}

		double mean = mean(distribution);

		// Now use the mean to calculate the overall variance  
		double variance = 0d;
		for (double item : distribution) {
			double itemDiff = item - mean;
			variance += itemDiff * itemDiff;
		}

		// Example: {2, 4, 6} has mean 4, squared deviations 4 + 0 + 4 = 8, and 8 / 2 = 4.
		return variance / (distribution.length - 1);
	}

	/**
	 * The test.
	 */
	public interface ActionType {

		/**
		 * Tests whether value passes.
		 *
		 * @param value the value
		 * @return true if this value passes, false otherwise
		 */
		boolean test(double value);
	}
}
