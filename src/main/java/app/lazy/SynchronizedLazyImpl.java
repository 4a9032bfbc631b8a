/*
 * Computes a value once, on the first getValue call, and returns the stored result after that. A
 * sentinel marks the not-yet-computed state, and a lock guards the single call to the initializer.
 */
package app.lazy;

import app.lazy.runtime.function.Producer;
import app.lazy.runtime.support.Checks;
import app.lazy.runtime.support.DefaultsMarker;

import java.io.Serializable;

final class SynchronizedLazyImpl<T> implements Lazy<T>,Serializable {

     private  Producer<? extends T> initializer ;

     /**
      * Volatile so that a value written under the lock is seen by the unlocked first read in
      * getValue.
      */
     volatile  private Object value;
    private final Object lock;


    public SynchronizedLazyImpl(Producer<? extends T> initializer, Object lock) {
        Checks.checkParameterNotNull(initializer, "initializer");
        this.initializer = initializer;
        value = UninitializedValue.INSTANCE;
        this.lock = lock==null ? this : lock;
    }

    public SynchronizedLazyImpl(Producer initializer, Object lock, int i, DefaultsMarker marker) {
        // Bit 2 of the mask discards the given lock. With i = 2 the lock becomes null, and the
        // other constructor then locks on the instance itself.
        this(initializer, (i & 2)!=0 ? null :lock);
    }

    public boolean isInitialized() {
        return value != UninitializedValue.INSTANCE;
    }

    @Override
    public T getValue() {
        Object current = value;
        if (current != UninitializedValue.INSTANCE) {
            return (T) current;
        }
        synchronized (lock) {
            // Read again under the lock, because another thread may have finished initializing
            // between the first check and getting the lock.
            current = value;
            if (current != UninitializedValue.INSTANCE) {
                return (T) current;
            } else {
                Checks.checkNotNull(initializer);
                T newValue = initializer.invoke();
                value = newValue;
                // If invoke throws, this line is not reached and the sentinel stays, so the next
                // call runs the initializer again.
                initializer = null;
                return newValue;
            }
        }
    }

    @Override
    public String toString() {
        return isInitialized() ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }

}
