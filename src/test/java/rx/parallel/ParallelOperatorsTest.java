/*
 * Runs the package's parallel operators on small ranges split over rails and merges the rails with
 * sequential(). Rails finish in no fixed order, so multi-rail results are sorted before
 * comparison.
 */
package rx.parallel;

import static org.junit.Assert.assertEquals;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.internal.util.ErrorMode;
import io.reactivex.rxjava3.parallel.ParallelFailureHandling;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ParallelOperatorsTest {

    private static <T extends Comparable<T>> List<T> sorted(List<T> list) {
        // Sorts in place and returns the same list.
        Collections.sort(list);
        return list;
    }

    @Test
    public void filterKeepsMatchingItemsOnEveryRail() {
        // Plain downstream (sequential) and conditional downstream (RxJava's own filter after it).
        List<Integer> even = new ParallelFilter<>(Flowable.range(1, 10).parallel(3), x -> x % 2 == 0)
                .sequential().toList().blockingGet();
        List<Integer> evenAbove4 = new ParallelFilter<>(Flowable.range(1, 10).parallel(3), x -> x % 2 == 0)
                .filter(x -> x > 4).sequential().toList().blockingGet();

        assertEquals(Arrays.asList(2, 4, 6, 8, 10), sorted(even));
        assertEquals(Arrays.asList(6, 8, 10), sorted(evenAbove4));
    }

    @Test
    public void flatMapConcatsEachItemsPublisherPerRail() {
        List<Integer> out = new ParallelFlatMap<Integer, Integer>(Flowable.range(1, 3).parallel(2),
                x -> Flowable.just(x, x * 10), 2, ErrorMode.IMMEDIATE).sequential().toList().blockingGet();

        // Each x emits x then x*10, so 1..3 gives six values.
        assertEquals(Arrays.asList(1, 2, 3, 10, 20, 30), sorted(out));
    }

    @Test
    public void retryOnNextRetriesThenSkipsAFailingItem() {
        List<Long> attempts = new ArrayList<>();
        List<Integer> out = new ParallelRetryOnNext<>(Flowable.range(1, 4).parallel(2), x -> {
            if (x == 3) {
                throw new IllegalStateException("bad item");
            }
        }, (attempt, error) -> {
            // Item 3 fails on every try; the handler sees attempts 1, 2, 3, retries for the first
            // two and skips on the third, so 3 is dropped.
            attempts.add(attempt);
            return attempt < 3 ? ParallelFailureHandling.RETRY : ParallelFailureHandling.SKIP;
        }).sequential().toList().blockingGet();

        assertEquals(Arrays.asList(1, 2, 4), sorted(out));
        assertEquals(Arrays.asList(1L, 2L, 3L), attempts);
    }

    @Test
    public void retryOnNextEndsWithTheConsumersErrorOnError() {
        // A single rail keeps the order fixed: 1 is emitted, 2 throws, and ERROR ends the flow
        // with the consumer's exception before 3 and 4.
        new ParallelRetryOnNext<>(Flowable.range(1, 4).parallel(1), x -> {
            if (x == 2) {
                throw new IllegalStateException("bad item");
            }
        }, (attempt, error) -> ParallelFailureHandling.ERROR).sequential().test()
                .assertValues(1).assertError(IllegalStateException.class);
    }
}
