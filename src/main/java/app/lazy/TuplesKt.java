package app.lazy;

public final class TuplesKt {
    /**
     * Makes a [Pair] that has [first] as the first element and [that] as the second element.
     */
    public static final <A, B> Pair<A, B> to(A first, B that) {
        // to(a, b) gives the same result as new Pair<>(a, b).
        return new Pair<>(first, that);
    }
}
