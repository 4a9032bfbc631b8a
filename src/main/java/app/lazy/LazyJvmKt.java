package app.lazy;

import app.lazy.runtime.function.Producer;
import app.lazy.runtime.support.Checks;

class LazyJvmKt {
    /**
     * Creates a new synchronized instance of the [Lazy] that uses the specified initialization function [initializer].
     *
     * The returned instance uses itself to synchronize on. Do not synchronize from external code on
     * the returned instance as it may cause accidental deadlock.
     */
    public static <T> Lazy<T> synchronizedLazy(Producer<? extends T> initializer) {
        Checks.checkParameterNotNull(initializer, "initializer");
        // Bit 2 marks the lock argument as defaulted. It becomes null, so the instance locks on
        // itself.
        return new SynchronizedLazyImpl<T>(initializer, null, 2, null);
    }

}
