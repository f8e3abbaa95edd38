/*
 * Single no-argument action with no result, run by invoking call().
 */
package api;

public interface Callback {
	void call();
}
