/*
 * Deferred work item; SelectorThread queues these and runs work() on its own thread.
 */
package bririvio.nio;

public interface InvokeProcedure {
    public abstract int work();
}
