package app.lazy;

/**
 * A value computed on first access and kept after that.
 */
public interface Lazy<T> {

    T getValue();

    /**
     * Tells whether the value is computed, without triggering the computation.
     */
    boolean isInitialized();
}
