/*
 * Tests three small utilities: a bounded object pool, an insertion-ordered map whose iterators
 * survive changes to the map, and a Try chain that carries either a value or the exception that
 * stopped it.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.util.functional.Failure;

import com.valrora.app.features.shared.util.monad.Try;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sync.SynchronizedPool;

@RunWith(RobolectricTestRunner.class)
public class UtilInternalsTest {

    @Test
    public void poolHandsBackWhatWasReleased() {
        // With a capacity of 1 the first release is kept and the second is refused with false.
        // Acquire then hands back that same object, and once the pool is empty it gives null.
        SynchronizedPool<StringBuilder> pool = new SynchronizedPool<>(1);
        StringBuilder first = new StringBuilder();
        assertTrue(pool.release(first));
        assertTrue(!pool.release(new StringBuilder()));
        assertSame(first, pool.acquire());
        assertNull(pool.acquire());
    }

    @Test
    public void iterationGoesOnWhileEntriesAreRemoved() {
        CacheMap<String, Integer> map = new CacheMap<>();
        map.putIfAbsent("a", 1);
        map.putIfAbsent("b", 2);
        map.putIfAbsent("c", 3);
        // For a key that is already present, putIfAbsent keeps the stored 2 and returns it instead
        // of writing 9.
        assertEquals(Integer.valueOf(2), map.putIfAbsent("b", 9));

        List<String> seen = new ArrayList<>();
        Iterator<Map.Entry<String, Integer>> it = map.iterator();
        seen.add(it.next().getKey());
        // Removing b after a has been handed out makes the plain iterator skip b and go on to c,
        // with no ConcurrentModificationException.
        map.remove("b");
        while (it.hasNext()) {
            seen.add(it.next().getKey());
        }
        assertEquals("[a, c]", seen.toString());

        seen.clear();
        // The safe iterator, started at a, still reaches c and also the entry d added after it
        // began.
        Iterator<Map.Entry<String, Integer>> safe = map.safeIterator();
        seen.add(safe.next().getKey());
        map.remove("a");
        map.putIfAbsent("d", 4);
        while (safe.hasNext()) {
            seen.add(safe.next().getKey());
        }
        assertEquals("[a, c, d]", seen.toString());
        assertEquals("[c=3, d=4]", map.toString());
        assertTrue(!map.contains("a"));
    }

    @Test
    public void tryChainsGiveValuesAndCauses() {
        assertEquals(Integer.valueOf(6), Try.attempt(() -> 2).map(x -> x * 3).filter(x -> x > 5).get());
        // A filter that rejects the value turns the chain into a Failure whose cause is
        // FilterFailedException, since 2 is not above 5.
        assertTrue(((Failure<Integer>) Try.attempt(() -> 2).filter(x -> x > 5)).cause instanceof Try.FilterFailedException);

        FileNotFoundException missing = new FileNotFoundException("gone");
        List<Throwable> handled = new ArrayList<>();
        // The thrown exception skips the map step, and onFailure passes that same cause to the
        // handler exactly once.
        Try<String> failed = Try.<String>attempt(() -> {
            throw missing;
        }).map(s -> s + "!").onFailure(handled::add);
        assertEquals(List.of(missing), handled);
        assertEquals("fallback", failed.orElse("fallback"));
        // recover feeds the cause to the function, so the message gone becomes the result.
        assertEquals("gone", failed.recover(Throwable::getMessage));
        try {
            // get on a failure throws a RuntimeException that wraps the original exception rather
            // than throwing it directly.
            failed.get();
            fail();
        } catch (RuntimeException e) {
            assertSame(missing, e.getCause());
        }

        // A recovery that throws hands its own cause to the caller instead of a value.
        IllegalStateException again = new IllegalStateException();
        try {
            failed.recover(e -> {
                throw again;
            });
            fail();
        } catch (IllegalStateException e) {
            assertSame(again, e);
        }
        // On a success onFailure calls nothing, so handled still holds only the entry from the
        // failed chain.
        assertEquals("ok", Try.attempt(() -> "ok").onFailure(handled::add).get());
        assertEquals(1, handled.size());
    }
}
