package app.lazy.runtime.support;

/**
 * Marks a constructor that takes a bit mask of defaulted arguments. Never instantiated.
 */
public final class DefaultsMarker {
    /**
     * Private, so the class is never instantiated.
     */
    private DefaultsMarker() {
    }
}
