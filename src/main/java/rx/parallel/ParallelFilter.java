package rx.parallel;

import ph.r_2;

/**
 * Drops, on each rail, the items that fail predicate. Each dropped item is replaced by a request
 * for one more, so demand is not lost.
 */
public final class ParallelFilter<T> extends ji.b_2<T> {
    public final r_2<? super T> predicate;
    public final ji.b_2<T> source;

    public static abstract class BaseFilterSubscriber<T> implements sh.c_2<T>, gk.e_2 {
        public boolean done;
        public final r_2<? super T> predicate;
        public gk.e_2 upstream;

        public BaseFilterSubscriber(r_2<? super T> predicate) {
            this.predicate = predicate;
        }

        @Override
        public final void cancel() {
            this.upstream.cancel();
        }

        @Override
        public final void onNext(T t) {
            // h returns false both for rejected items and after termination. The done check keeps
            // a finished rail from requesting more.
            if (h(t) || this.done) {
                return;
            }
            this.upstream.request(1L);
        }

        @Override
        public final void request(long n) {
            this.upstream.request(n);
        }
    }

    public static final class ConditionalFilterSubscriber<T> extends BaseFilterSubscriber<T> {
        public final sh.c_2<? super T> downstream;

        public ConditionalFilterSubscriber(sh.c_2<? super T> downstream, r_2<? super T> predicate) {
            super(predicate);
            this.downstream = downstream;
        }

        @Override
        public boolean h(T t) {
            boolean passed;
            if (this.done) {
                return false;
            }
            try {
                // A throwing predicate cancels upstream and ends the rail with that error. The
                // item then counts as rejected.
                passed = this.predicate.a(t);
            } catch (Throwable th) {
                nh.a_2.b(th);
                cancel();
                onError(th);
                passed = false;
            }
            if (passed) {
                // Returns the downstream's verdict, so items it rejects also lead to a replacement
                // request.
                return this.downstream.h(t);
            }
            return false;
        }

        @Override
        public void onComplete() {
            if (this.done) {
                return;
            }
            this.done = true;
            this.downstream.onComplete();
        }

        @Override
        public void onError(Throwable th) {
            // Errors after termination go to ki.a_2.Y and are never sent downstream.
            if (this.done) {
                ki.a_2.Y(th);
            } else {
                this.done = true;
                this.downstream.onError(th);
            }
        }

        @Override
        public void onSubscribe(gk.e_2 subscription) {
            if (fi.j_2.validate(this.upstream, subscription)) {
                this.upstream = subscription;
                this.downstream.onSubscribe(this);
            }
        }
    }

    public static final class FilterSubscriber<T> extends BaseFilterSubscriber<T> {
        public final gk.d_2<? super T> downstream;

        public FilterSubscriber(gk.d_2<? super T> downstream, r_2<? super T> predicate) {
            super(predicate);
            this.downstream = downstream;
        }

        @Override
        public boolean h(T t) {
            boolean passed;
            if (this.done) {
                return false;
            }
            try {
                // Same rule as the conditional variant: a throwing predicate ends the rail and the
                // item counts as rejected.
                passed = this.predicate.a(t);
            } catch (Throwable th) {
                nh.a_2.b(th);
                cancel();
                onError(th);
                passed = false;
            }
            if (passed) {
                // A plain downstream cannot reject, so a passed item always counts as delivered.
                this.downstream.onNext(t);
                return true;
            }
            return false;
        }

        @Override
        public void onComplete() {
            if (this.done) {
                return;
            }
            this.done = true;
            this.downstream.onComplete();
        }

        @Override
        public void onError(Throwable th) {
            if (this.done) {
                ki.a_2.Y(th);
            } else {
                this.done = true;
                this.downstream.onError(th);
            }
        }

        @Override
        public void onSubscribe(gk.e_2 subscription) {
            if (fi.j_2.validate(this.upstream, subscription)) {
                this.upstream = subscription;
                this.downstream.onSubscribe(this);
            }
        }
    }

    public ParallelFilter(ji.b_2<T> source, r_2<? super T> predicate) {
        this.source = source;
        this.predicate = predicate;
    }

    @Override
    public int M() {
        return this.source.M();
    }

    @Override
    public void X(gk.d_2<? super T>[] subscribers) {
        if (b0(subscribers)) {
            int length = subscribers.length;
            gk.d_2<? super T>[] parents = new gk.d_2[length];
            for (int i = 0; i < length; i++) {
                gk.d_2<? super T> subscriber = subscribers[i];
                // Chooses the subscriber type for each rail to match the downstream's kind.
                if (subscriber instanceof sh.c_2) {
                    parents[i] = new ConditionalFilterSubscriber((sh.c_2) subscriber, this.predicate);
                } else {
                    parents[i] = new FilterSubscriber(subscriber, this.predicate);
                }
            }
            this.source.X(parents);
        }
    }
}
