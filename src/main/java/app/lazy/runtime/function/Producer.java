package app.lazy.runtime.function;

/**
 * A function of no arguments that gives a value.
 */
public interface Producer<R> {
    /**
     * Runs each time it is called; any caching is up to the caller.
     */
    R invoke();
}
