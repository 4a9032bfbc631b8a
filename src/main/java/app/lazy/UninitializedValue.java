package app.lazy;

/**
 * Marks a lazy value that has not been computed yet, so that a computed null can be told apart.
 */
final class UninitializedValue {
    /**
     * The only instance, as the constructor is private, so it is compared by identity.
     */
    static final UninitializedValue INSTANCE = new UninitializedValue();

    private UninitializedValue() {
    }
}
