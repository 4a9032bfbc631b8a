package app.lazy;

import app.lazy.platform.Platforms;
import app.lazy.runtime.support.Checks;

class CloseablesKt {
    /**
     * Adds the specified exception to the list of exceptions that were suppressed
     * to deliver this exception.
     *
     * @receiver the exception that suppresses [exception].
     * @param exception the suppressed exception.
     */
    public static void addSuppressed(Throwable $this$addSuppressed, Throwable exception) {

        // Both arguments must be non-null, otherwise this throws before delegating.
        Checks.checkParameterNotNull($this$addSuppressed, "$this$addSuppressed");
        Checks.checkParameterNotNull(exception, "exception");
        // Throwable.addSuppressed throws IllegalArgumentException when given itself, so
        // self-suppression is skipped.
        if ($this$addSuppressed != exception) {
            Platforms.current.addSuppressed($this$addSuppressed, exception);
        }
    }
}
