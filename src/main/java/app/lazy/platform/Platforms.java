package app.lazy.platform;

/**
 * The operations that depend on the running platform, reached through {@link #current}.
 */
public class Platforms {
    public static final Platforms current = new Platforms();

    public void addSuppressed(Throwable cause, Throwable exception) {
        // Throws if exception is null or is cause itself.
        cause.addSuppressed(exception);
    }
}
