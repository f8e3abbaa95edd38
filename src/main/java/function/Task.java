/*
 * Declares a single no-argument, no-result run method, so a lambda can implement it.
 */
package function;

public interface Task {

    void run();

}
