/*
 * Tests of the Lazy, Pair and addSuppressed helpers. They cover a single initialization under
 * concurrent first reads, a retry after an initializer throws, and a toString that does not force
 * the value. They also cover Pair equality with null parts and addSuppressed skipping the
 * exception itself while rejecting null.
 */
package app.lazy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;

public class LazyTest {

    @Test
    public void computesOnceAndSharesTheValueAcrossThreads() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        // The latch stays closed until all eight threads exist, so their first getValue calls
        // overlap as much as possible.
        CountDownLatch start = new CountDownLatch(1);
        Lazy<Object> lazy = LazyKt.lazy(() -> {
            calls.incrementAndGet();
            return new Object();
        });
        List<Object> seen = new ArrayList<>();
        List<Thread> threads = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            Thread t = new Thread(() -> {
                try {
                    start.await();
                } catch (InterruptedException e) {
                    return;
                }
                Object v = lazy.getValue();
                synchronized (seen) {
                    seen.add(v);
                }
            });
            t.start();
            threads.add(t);
        }
        start.countDown();
        for (Thread t : threads) {
            t.join();
        }
        // One initializer call plus one shared instance across all eight reads shows the value was
        // computed once and then given to every thread.
        assertEquals(1, calls.get());
        assertEquals(8, seen.size());
        for (Object v : seen) {
            assertSame(seen.get(0), v);
        }
    }

    @Test
    public void aThrowingInitializerIsKeptAndRetried() {
        AtomicInteger calls = new AtomicInteger();
        Lazy<String> lazy = LazyKt.lazy(() -> {
            if (calls.incrementAndGet() == 1) {
                throw new IllegalStateException("first");
            }
            return "second";
        });
        try {
            lazy.getValue();
            fail();
        } catch (IllegalStateException expected) {
            // A throwing initializer leaves the Lazy uninitialized, so the next getValue runs the
            // initializer again, and it succeeds on call 2.
            assertFalse(lazy.isInitialized());
        }
        assertEquals("second", lazy.getValue());
        assertEquals(2, calls.get());
    }

    @Test
    public void toStringDoesNotInitialize() {
        Lazy<String> lazy = LazyKt.lazy(() -> "value");
        // Before initialization, toString gives this fixed message; afterwards it gives the
        // value's own string.
        assertEquals("Lazy value not initialized yet.", lazy.toString());
        assertFalse(lazy.isInitialized());
        lazy.getValue();
        assertEquals("value", lazy.toString());
    }

    @Test
    public void pairsCompareByValueWithNullParts() {
        // TuplesKt.to builds a Pair equal to one from the constructor, even when the first part is
        // null.
        assertEquals(new Pair<>(null, "b"), TuplesKt.to(null, "b"));
        assertEquals(new Pair<>(null, null).hashCode(), 0);
        assertEquals(new Pair<>(1, 2).hashCode(), 33);
        assertNotEquals(new Pair<>("a", null), new Pair<>("a", "b"));
        // A Pair never equals its own string form, even though "(a, b)" matches its toString.
        assertNotEquals(new Pair<>("a", "b"), "(a, b)");
        assertEquals("(a, null)", new Pair<>("a", null).toString());
    }

    @Test
    public void addSuppressedSkipsSelf() {
        Exception main = new Exception("main");
        Exception other = new Exception("other");
        // Adding an exception to itself is skipped rather than thrown, so only other is recorded.
        CloseablesKt.addSuppressed(main, main);
        CloseablesKt.addSuppressed(main, other);
        assertEquals(1, main.getSuppressed().length);
        assertSame(other, main.getSuppressed()[0]);
        try {
            // A null argument throws NullPointerException, and its message names the exception
            // parameter.
            CloseablesKt.addSuppressed(main, null);
            fail();
        } catch (NullPointerException expected) {
            assertTrue(expected.getMessage().contains("exception"));
        }
    }
}
