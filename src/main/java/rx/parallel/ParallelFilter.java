/*
 * Filters each rail of a ParallelFlowable with a predicate and keeps the source's rail count.
 * subscribe wraps every rail subscriber in a filtering subscriber and hands the wrapped array to
 * the source, so rail i of the source feeds subscriber i. Items the predicate rejects are dropped
 * and replaced by a request for one more, so rejected items don't use up downstream demand. A
 * predicate that throws cancels that rail's upstream and ends the rail with the error.
 */
package rx.parallel;

import io.reactivex.rxjava3.functions.Predicate;

public final class ParallelFilter<T> extends io.reactivex.rxjava3.parallel.ParallelFlowable<T> {
    public final Predicate<? super T> predicate;
    public final io.reactivex.rxjava3.parallel.ParallelFlowable<T> source;

    public static abstract class BaseFilterSubscriber<T> implements io.reactivex.rxjava3.internal.fuseable.ConditionalSubscriber<T>, org.reactivestreams.Subscription {
        /**
         * Set once the rail has completed or failed; after that, items are refused and late errors
         * go to RxJavaPlugins.
         */
        public boolean done;
        public final Predicate<? super T> predicate;
        /**
         * Assigned once in onSubscribe; request, cancel and onNext assume it is already set.
         */
        public org.reactivestreams.Subscription upstream;

        public BaseFilterSubscriber(Predicate<? super T> predicate) {
            this.predicate = predicate;
        }

        @Override
        public final void cancel() {
            this.upstream.cancel();
        }

        @Override
        public final void onNext(T t) {
            // tryOnNext returns false both for rejected items and after termination. The done check keeps
            // a finished rail from requesting more.
            if (tryOnNext(t) || this.done) {
                return;
            }
            this.upstream.request(1L);
        }

        @Override
        public final void request(long n) {
            this.upstream.request(n);
        }
    }

    /**
     * Used when the rail's subscriber is itself conditional, so that subscriber's own accept or
     * reject answer is passed back upstream.
     */
    public static final class ConditionalFilterSubscriber<T> extends BaseFilterSubscriber<T> {
        public final io.reactivex.rxjava3.internal.fuseable.ConditionalSubscriber<? super T> downstream;

        public ConditionalFilterSubscriber(io.reactivex.rxjava3.internal.fuseable.ConditionalSubscriber<? super T> downstream, Predicate<? super T> predicate) {
            super(predicate);
            this.downstream = downstream;
        }

        /**
         * Returns true only when the predicate passes and the downstream's tryOnNext accepts the
         * item; either rejection makes onNext request a replacement. Example: with predicate x >
         * 0, item 5 passes, the downstream rejects it, false is returned, and one more item is
         * requested.
         */
        @Override
        public boolean tryOnNext(T t) {
            boolean passed;
            if (this.done) {
                return false;
            }
            // throwIfFatal rethrows fatal errors. Any other error cancels upstream first so no
            // more items arrive, then terminates the downstream once, and false is returned with
            // done already set.
            try {
                passed = this.predicate.test(t);
            } catch (Throwable th) {
                io.reactivex.rxjava3.exceptions.Exceptions.throwIfFatal(th);
                cancel();
                onError(th);
                passed = false;
            }
            if (passed) {
                return this.downstream.tryOnNext(t);
            }
            return false;
        }

        @Override
        public void onComplete() {
            // The done guard makes completion reach the downstream at most once, including after a
            // predicate error.
            if (this.done) {
                return;
            }
            this.done = true;
            this.downstream.onComplete();
        }

        @Override
        public void onError(Throwable th) {
            // Errors after termination go to RxJavaPlugins.onError and are never sent downstream.
            if (this.done) {
                io.reactivex.rxjava3.plugins.RxJavaPlugins.onError(th);
            } else {
                this.done = true;
                this.downstream.onError(th);
            }
        }

        @Override
        public void onSubscribe(org.reactivestreams.Subscription subscription) {
            // validate refuses a second subscription by cancelling the new one, so upstream is set
            // only once and the downstream sees onSubscribe once.
            if (io.reactivex.rxjava3.internal.subscriptions.SubscriptionHelper.validate(this.upstream, subscription)) {
                this.upstream = subscription;
                this.downstream.onSubscribe(this);
            }
        }
    }

    /**
     * Used for a plain Subscriber, which cannot report rejection; every item that passes the
     * predicate counts as delivered.
     */
    public static final class FilterSubscriber<T> extends BaseFilterSubscriber<T> {
        public final org.reactivestreams.Subscriber<? super T> downstream;

        public FilterSubscriber(org.reactivestreams.Subscriber<? super T> downstream, Predicate<? super T> predicate) {
            super(predicate);
            this.downstream = downstream;
        }

        @Override
        public boolean tryOnNext(T t) {
            boolean passed;
            if (this.done) {
                return false;
            }
            try {
                passed = this.predicate.test(t);
            } catch (Throwable th) {
                io.reactivex.rxjava3.exceptions.Exceptions.throwIfFatal(th);
                cancel();
                onError(th);
                passed = false;
            }
            // A passing item goes to onNext and true is returned, so no replacement is requested
            // for it.
            if (passed) {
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
                io.reactivex.rxjava3.plugins.RxJavaPlugins.onError(th);
            } else {
                this.done = true;
                this.downstream.onError(th);
            }
        }

        @Override
        public void onSubscribe(org.reactivestreams.Subscription subscription) {
            if (io.reactivex.rxjava3.internal.subscriptions.SubscriptionHelper.validate(this.upstream, subscription)) {
                this.upstream = subscription;
                this.downstream.onSubscribe(this);
            }
        }
    }

    public ParallelFilter(io.reactivex.rxjava3.parallel.ParallelFlowable<T> source, Predicate<? super T> predicate) {
        this.source = source;
        this.predicate = predicate;
    }

    @Override
    public int parallelism() {
        return this.source.parallelism();
    }

    @Override
    public void subscribe(org.reactivestreams.Subscriber<? super T>[] subscribers) {
        // validate checks that the array length equals parallelism(); on a mismatch each
        // subscriber receives an IllegalArgumentException and nothing is subscribed.
        if (validate(subscribers)) {
            int length = subscribers.length;
            org.reactivestreams.Subscriber<? super T>[] parents = new org.reactivestreams.Subscriber[length];
            for (int i = 0; i < length; i++) {
                org.reactivestreams.Subscriber<? super T> subscriber = subscribers[i];
                // The variant is picked per rail, so one array may mix conditional and plain
                // wrappers.
                if (subscriber instanceof io.reactivex.rxjava3.internal.fuseable.ConditionalSubscriber) {
                    parents[i] = new ConditionalFilterSubscriber((io.reactivex.rxjava3.internal.fuseable.ConditionalSubscriber) subscriber, this.predicate);
                } else {
                    parents[i] = new FilterSubscriber(subscriber, this.predicate);
                }
            }
            this.source.subscribe(parents);
        }
    }
}
