/*
 * Holds two values as an immutable, serializable pair. Equality is based on the values, the hash
 * combines both elements, and the text form is "(first, second)". component1 and component2 return
 * the same fields as the getters.
 */
package app.lazy;

import app.lazy.runtime.support.Checks;

import java.io.Serializable;

public final  class Pair<A,B> implements Serializable {

    private final A first;
    private final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public final A getFirst() {
        return first;
    }

    public final B getSecond() {
        return second;
    }

    public final A component1() {
        return first;
    }

    public final B component2() {
        return second;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if ((obj instanceof Pair)) {
                Pair pair = (Pair)obj;
                // Both elements are compared through Checks.areEqual, and only a match on both
                // makes the pairs equal.
                if (Checks.areEqual(this.first, pair.first) && Checks.areEqual(this.second, pair.second)) {
                    return true;
                }

                return false;
            }

            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        A first = this.first;
        int secondHash = 0;
        int firstHash = first != null ? first.hashCode() : 0;
        B second = this.second;
        if (second != null) {
            secondHash = second.hashCode();
        }

        // A null element counts as 0. For element hashes 1 and 2 the result is 1 * 31 + 2 = 33, so
        // swapping the elements gives a different hash.
        return firstHash * 31 + secondHash;
    }

    @Override
    public String toString() {
        return "(" + this.first + ", " + this.second + ')';
    }
}
