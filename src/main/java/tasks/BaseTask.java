/*
 * Abstract base whose subclasses define their work by overriding execute.
 */
package tasks;

public abstract class BaseTask {
    public abstract void execute();
}
