/*
 * Maps each item of every rail to a Publisher and emits the inner results through
 * FlowableConcatMap. On each rail, inner publishers therefore run one after another in item order
 * rather than merged. The rail count is the source's. mapper and errorMode are checked for null at
 * construction; prefetch and errorMode are passed unchanged to each rail's concatMap subscriber.
 */
package rx.parallel;

import java.util.Objects;

import io.reactivex.rxjava3.internal.operators.flowable.FlowableConcatMap;

public final class ParallelFlatMap<T, R> extends io.reactivex.rxjava3.parallel.ParallelFlowable<R> {
    public final int prefetch;
    public final io.reactivex.rxjava3.internal.util.ErrorMode errorMode;
    public final io.reactivex.rxjava3.parallel.ParallelFlowable<T> source;
    public final io.reactivex.rxjava3.functions.Function<? super T, ? extends org.reactivestreams.Publisher<? extends R>> mapper;

    public ParallelFlatMap(io.reactivex.rxjava3.parallel.ParallelFlowable<T> source, io.reactivex.rxjava3.functions.Function<? super T, ? extends org.reactivestreams.Publisher<? extends R>> mapper, int prefetch, io.reactivex.rxjava3.internal.util.ErrorMode errorMode) {
        this.source = source;
        this.mapper = Objects.requireNonNull(mapper, "mapper");
        this.prefetch = prefetch;
        this.errorMode = Objects.requireNonNull(errorMode, "errorMode");
    }

    @Override
    public int parallelism() {
        return this.source.parallelism();
    }

    @Override
    public void subscribe(org.reactivestreams.Subscriber<? super R>[] subscribers) {
        if (validate(subscribers)) {
            int length = subscribers.length;
            org.reactivestreams.Subscriber<? super T>[] parents = new org.reactivestreams.Subscriber[length];
            for (int i = 0; i < length; i++) {
                // Each rail gets its own concat subscriber wrapping downstream i. errorMode
                // decides whether an inner error ends the rail at once, at the current inner
                // boundary, or after all inner sources.
                parents[i] = FlowableConcatMap.subscribe(subscribers[i], this.mapper, this.prefetch, this.errorMode);
            }
            this.source.subscribe(parents);
        }
    }
}
