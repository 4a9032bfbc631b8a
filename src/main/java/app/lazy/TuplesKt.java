package app.lazy;

public final class TuplesKt {
    /**
     * Converts this value to a [Pair] that has this value as the first element and [that] as the second element.
     */
    public static final <A, B> Pair<A, B> to(A $this$to, B that) {
        // to(a, b) gives the same result as new Pair<>(a, b).
        return new Pair<>($this$to, that);
    }
}
