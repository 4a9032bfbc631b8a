package app.lazy;

import app.lazy.runtime.function.Producer;

public final class LazyKt extends LazyHelpers {
    /**
     * Creates a new instance of the [Lazy] that uses the specified initialization function [initializer].
     *
     * The returned instance uses itself to synchronize on. Do not synchronize from external code on
     * the returned instance as it may cause accidental deadlock.
     */
    public static <T> Lazy<T> lazy(Producer<? extends T> initializer) {
        // Always the synchronized variant, which locks on the returned instance itself.
        return LazyJvmKt.synchronizedLazy(initializer);
    }
}
