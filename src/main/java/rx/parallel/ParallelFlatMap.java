package rx.parallel;

import java.util.Objects;

import wh.v_2;

/**
 * Applies mapper to each rail separately. The rail count is the source's.
 */
public final class ParallelFlatMap<T, R> extends ji.b_2<R> {
    public final int prefetch;
    public final gi.j_2 errorMode;
    public final ji.b_2<T> source;
    public final ph.o_2<? super T, ? extends gk.c_2<? extends R>> mapper;

    public ParallelFlatMap(ji.b_2<T> source, ph.o_2<? super T, ? extends gk.c_2<? extends R>> mapper, int prefetch, gi.j_2 errorMode) {
        this.source = source;
        // mapper and errorMode throw on null. source and prefetch are stored unchecked.
        this.mapper = Objects.requireNonNull(mapper, "mapper");
        this.prefetch = prefetch;
        this.errorMode = Objects.requireNonNull(errorMode, "errorMode");
    }

    @Override
    public int M() {
        return this.source.M();
    }

    @Override
    public void X(gk.d_2<? super R>[] subscribers) {
        if (b0(subscribers)) {
            int length = subscribers.length;
            gk.d_2<? super T>[] parents = new gk.d_2[length];
            for (int i = 0; i < length; i++) {
                // Builds one inner subscriber per rail. parents[i] feeds subscribers[i], and all
                // of them share mapper, prefetch and errorMode.
                parents[i] = v_2.g9(subscribers[i], this.mapper, this.prefetch, this.errorMode);
            }
            this.source.X(parents);
        }
    }
}
