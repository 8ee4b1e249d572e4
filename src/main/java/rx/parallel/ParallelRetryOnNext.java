/*
 * Runs a side-effect consumer on every item of each rail before passing the item on, and lets an
 * error handler decide what happens when the consumer throws. subscribe wraps each rail
 * subscriber, choosing the conditional variant when the subscriber supports tryOnNext. For each
 * failure the handler gets the attempt number, starting at 1, and the error. It answers RETRY,
 * SKIP, STOP or ERROR: retry calls the consumer again with the same item, skip drops it, stop
 * completes the rail, and error fails it. Upstream is cancelled before either terminal signal.
 */
package rx.parallel;

import io.reactivex.rxjava3.exceptions.CompositeException;

import java.util.Objects;

public final class ParallelRetryOnNext<T> extends io.reactivex.rxjava3.parallel.ParallelFlowable<T> {
    /**
     * Called once per consumer failure. It alone bounds retries, since the loop repeats for as
     * long as it answers RETRY.
     */
    public final io.reactivex.rxjava3.functions.BiFunction<? super Long, ? super Throwable, io.reactivex.rxjava3.parallel.ParallelFailureHandling> errorHandler;
    public final io.reactivex.rxjava3.parallel.ParallelFlowable<T> source;
    public final io.reactivex.rxjava3.functions.Consumer<? super T> consumer;

    /**
     * Plain-subscriber variant: an item that the consumer finally accepts always counts as
     * delivered.
     */
    public static final class RetrySubscriber<T> implements io.reactivex.rxjava3.internal.fuseable.ConditionalSubscriber<T>, org.reactivestreams.Subscription {
        public final io.reactivex.rxjava3.functions.BiFunction<? super Long, ? super Throwable, io.reactivex.rxjava3.parallel.ParallelFailureHandling> errorHandler;
        public boolean done;
        public final org.reactivestreams.Subscriber<? super T> downstream;
        public final io.reactivex.rxjava3.functions.Consumer<? super T> consumer;
        public org.reactivestreams.Subscription upstream;

        public RetrySubscriber(org.reactivestreams.Subscriber<? super T> downstream, io.reactivex.rxjava3.functions.Consumer<? super T> consumer, io.reactivex.rxjava3.functions.BiFunction<? super Long, ? super Throwable, io.reactivex.rxjava3.parallel.ParallelFailureHandling> errorHandler) {
            this.downstream = downstream;
            this.consumer = consumer;
            this.errorHandler = errorHandler;
        }

        /**
         * Demand and cancellation pass straight to upstream; this subscriber neither buffers nor
         * counts items.
         */
        @Override
        public void cancel() {
            this.upstream.cancel();
        }

        /**
         * Example: the consumer throws twice and then succeeds, with the handler answering RETRY
         * for counts 1 and 2. The third call passes, the item reaches the downstream, and true is
         * returned.
         */
        @Override
        public boolean tryOnNext(T t) {
            if (this.done) {
                return false;
            }
            // Counts failures for this item only, so each new item starts again from 1.
            long retryCount = 0;
            while (true) {
                try {
                    this.consumer.accept(t);
                } catch (Throwable th) {
                    io.reactivex.rxjava3.exceptions.Exceptions.throwIfFatal(th);
                    io.reactivex.rxjava3.parallel.ParallelFailureHandling handling;
                    // A handler that throws, or returns null so that requireNonNull throws inside
                    // this try, ends the rail with a CompositeException of the consumer error and
                    // the handler error.
                    try {
                        retryCount++;
                        handling = this.errorHandler.apply(retryCount, th);
                        Objects.requireNonNull(handling, "The "+"errorHandler"+" returned a null ParallelFailureHandling");
                    } catch (Throwable th2) {
                        io.reactivex.rxjava3.exceptions.Exceptions.throwIfFatal(th2);
                        cancel();
                        onError(new CompositeException(th, th2));
                        return false;
                    }
                    // RETRY re-enters the loop with the same item. SKIP returns false so onNext
                    // requests a replacement. STOP completes the rail. ERROR, the only other
                    // constant, fails the rail with the consumer's original error.
                    switch (handling) {
                        case RETRY:
                            continue;
                        case SKIP:
                            return false;
                        case STOP:
                            // cancel comes first so upstream stops emitting before the rail
                            // completes.
                            cancel();
                            onComplete();
                            return false;
                        default:
                            cancel();
                            onError(th);
                            return false;
                    }
                }
                // Reached only when accept returned normally on this attempt.
                this.downstream.onNext(t);
                return true;
            }
        }

        @Override
        public void onComplete() {
            // Guarded by done, so a STOP completion followed by an upstream completion reaches the
            // downstream only once.
            if (this.done) {
                return;
            }
            this.done = true;
            this.downstream.onComplete();
        }

        @Override
        public void onError(Throwable th) {
            if (this.done) {
                // A signal that arrives after termination is never forwarded downstream. Its error
                // goes to RxJavaPlugins.onError instead.
                io.reactivex.rxjava3.plugins.RxJavaPlugins.onError(th);
                return;
            }
            // done is set before the downstream call, so any signal the downstream triggers
            // re-entrantly sees the rail as terminated.
            this.done = true;
            this.downstream.onError(th);
        }

        @Override
        public void onNext(T t) {
            // When tryOnNext returns false, one item is requested from upstream in its place, so
            // the downstream's demand is kept.
            if (tryOnNext(t)) {
                return;
            }
            this.upstream.request(1L);
        }

        @Override
        public void onSubscribe(org.reactivestreams.Subscription subscription) {
            // Only the first subscription is kept; validate cancels any later one.
            if (io.reactivex.rxjava3.internal.subscriptions.SubscriptionHelper.validate(this.upstream, subscription)) {
                this.upstream = subscription;
                this.downstream.onSubscribe(this);
            }
        }

        @Override
        public void request(long n) {
            this.upstream.request(n);
        }
    }

    /**
     * Same retry rules as RetrySubscriber, but the downstream's own tryOnNext result decides whether the
     * item counts as delivered.
     */
    public static final class ConditionalRetrySubscriber<T> implements io.reactivex.rxjava3.internal.fuseable.ConditionalSubscriber<T>, org.reactivestreams.Subscription {
        public final io.reactivex.rxjava3.functions.BiFunction<? super Long, ? super Throwable, io.reactivex.rxjava3.parallel.ParallelFailureHandling> errorHandler;
        public boolean done;
        public final io.reactivex.rxjava3.internal.fuseable.ConditionalSubscriber<? super T> downstream;
        public final io.reactivex.rxjava3.functions.Consumer<? super T> consumer;
        public org.reactivestreams.Subscription upstream;

        public ConditionalRetrySubscriber(io.reactivex.rxjava3.internal.fuseable.ConditionalSubscriber<? super T> downstream, io.reactivex.rxjava3.functions.Consumer<? super T> consumer, io.reactivex.rxjava3.functions.BiFunction<? super Long, ? super Throwable, io.reactivex.rxjava3.parallel.ParallelFailureHandling> errorHandler) {
            this.downstream = downstream;
            this.consumer = consumer;
            this.errorHandler = errorHandler;
        }

        @Override
        public void cancel() {
            this.upstream.cancel();
        }

        /**
         * Failure handling matches RetrySubscriber.tryOnNext, including attempt counts that start
         * at 1 for each item.
         */
        @Override
        public boolean tryOnNext(T t) {
            // Items arriving after termination are refused without calling the consumer.
            if (this.done) {
                return false;
            }
            long retryCount = 0;
            while (true) {
                try {
                    this.consumer.accept(t);
                } catch (Throwable th) {
                    io.reactivex.rxjava3.exceptions.Exceptions.throwIfFatal(th);
                    io.reactivex.rxjava3.parallel.ParallelFailureHandling handling;
                    try {
                        retryCount++;
                        handling = this.errorHandler.apply(retryCount, th);
                        Objects.requireNonNull(handling, "The "+"errorHandler"+" returned a null ParallelFailureHandling");
                    } catch (Throwable th2) {
                        io.reactivex.rxjava3.exceptions.Exceptions.throwIfFatal(th2);
                        cancel();
                        onError(new CompositeException(th, th2));
                        return false;
                    }
                    switch (handling) {
                        case RETRY:
                            continue;
                        case SKIP:
                            return false;
                        case STOP:
                            cancel();
                            onComplete();
                            return false;
                        default:
                            cancel();
                            onError(th);
                            return false;
                    }
                }
                // Example: the consumer succeeds and a downstream filter rejects the item. false
                // is returned, done stays unset, and onNext asks upstream for one more.
                return this.downstream.tryOnNext(t);
            }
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
                return;
            }
            this.done = true;
            this.downstream.onError(th);
        }

        @Override
        public void onNext(T t) {
            // done is checked too, so no request is made after tryOnNext has ended the rail.
            if (tryOnNext(t) || this.done) {
                return;
            }
            this.upstream.request(1L);
        }

        @Override
        public void onSubscribe(org.reactivestreams.Subscription subscription) {
            // Passes this wrapper, not the upstream, as the downstream's subscription, so request
            // and cancel go through it.
            if (io.reactivex.rxjava3.internal.subscriptions.SubscriptionHelper.validate(this.upstream, subscription)) {
                this.upstream = subscription;
                this.downstream.onSubscribe(this);
            }
        }

        @Override
        public void request(long n) {
            this.upstream.request(n);
        }
    }

    public ParallelRetryOnNext(io.reactivex.rxjava3.parallel.ParallelFlowable<T> source, io.reactivex.rxjava3.functions.Consumer<? super T> consumer, io.reactivex.rxjava3.functions.BiFunction<? super Long, ? super Throwable, io.reactivex.rxjava3.parallel.ParallelFailureHandling> errorHandler) {
        this.source = source;
        this.consumer = consumer;
        this.errorHandler = errorHandler;
    }

    @Override
    public int parallelism() {
        return this.source.parallelism();
    }

    @Override
    public void subscribe(org.reactivestreams.Subscriber<? super T>[] subscribers) {
        // validate rejects an array whose length differs from parallelism() and signals
        // IllegalArgumentException to each subscriber instead of subscribing.
        if (validate(subscribers)) {
            int length = subscribers.length;
            org.reactivestreams.Subscriber<? super T>[] parents = new org.reactivestreams.Subscriber[length];
            for (int i = 0; i < length; i++) {
                org.reactivestreams.Subscriber<? super T> subscriber = subscribers[i];
                // Conditional downstreams get the variant that forwards tryOnNext, so their rejections
                // also lead to replacement requests.
                if (subscriber instanceof io.reactivex.rxjava3.internal.fuseable.ConditionalSubscriber) {
                    parents[i] = new ConditionalRetrySubscriber((io.reactivex.rxjava3.internal.fuseable.ConditionalSubscriber) subscriber, this.consumer, this.errorHandler);
                } else {
                    parents[i] = new RetrySubscriber(subscriber, this.consumer, this.errorHandler);
                }
            }
            // The wrapped array goes to the source in one call, keeping rail i of the source bound
            // to subscriber i.
            this.source.subscribe(parents);
        }
    }
}
