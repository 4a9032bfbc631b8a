/*
 * Static helpers that throw NullPointerException on null arguments and compare values that may be
 * null.
 */
package app.lazy.runtime.support;

/**
 * Null checks and null-safe equality used by the lazy helpers.
 */
public final class Checks {
    private Checks() {
    }

    public static void checkParameterNotNull(Object value, String paramName) {
        if (value == null) {
            // The message names the parameter, so the failing argument can be identified.
            throw new NullPointerException("Parameter specified as non-null is null: " + paramName);
        }
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    public static boolean areEqual(Object first, Object second) {
        // Two nulls are equal and null against non-null is unequal; otherwise first.equals(second)
        // decides.
        return first == null ? second == null : first.equals(second);
    }
}
