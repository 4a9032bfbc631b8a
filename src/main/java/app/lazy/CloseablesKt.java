package app.lazy;

import app.lazy.platform.Platforms;
import app.lazy.runtime.support.Checks;

class CloseablesKt {
    /**
     * Adds the specified exception to the list of exceptions that were suppressed
     * to deliver [cause].
     *
     * @param cause the exception that suppresses [exception].
     * @param exception the suppressed exception.
     */
    public static void addSuppressed(Throwable cause, Throwable exception) {

        // Both arguments must be non-null, otherwise this throws before delegating.
        Checks.checkParameterNotNull(cause, "cause");
        Checks.checkParameterNotNull(exception, "exception");
        // Throwable.addSuppressed throws IllegalArgumentException when given itself, so
        // self-suppression is skipped.
        if (cause != exception) {
            Platforms.current.addSuppressed(cause, exception);
        }
    }
}
