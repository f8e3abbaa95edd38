/*
 * Declares a single no-argument method returning a boolean, so a lambda can implement it.
 */
package function;

public interface Check {

    boolean check();

}
