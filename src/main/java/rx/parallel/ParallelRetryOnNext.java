package rx.parallel;

import io.reactivex.rxjava3.exceptions.CompositeException;

import java.util.Objects;

/**
 * Runs consumer on every item of each rail before passing it on. When consumer throws,
 * errorHandler gets the attempt number and the error, and its choice decides what happens to the
 * item and the rail.
 */
public final class ParallelRetryOnNext<T> extends ji.b_2<T> {
    public final ph.c_2<? super Long, ? super Throwable, ji.a_2> errorHandler;
    public final ji.b_2<T> source;
    public final ph.g_2<? super T> consumer;

    public static final class RetrySubscriber<T> implements sh.c_2<T>, gk.e_2 {
        public final ph.c_2<? super Long, ? super Throwable, ji.a_2> errorHandler;
        public boolean done;
        public final gk.d_2<? super T> downstream;
        public final ph.g_2<? super T> consumer;
        public gk.e_2 upstream;

        public RetrySubscriber(gk.d_2<? super T> downstream, ph.g_2<? super T> consumer, ph.c_2<? super Long, ? super Throwable, ji.a_2> errorHandler) {
            this.downstream = downstream;
            this.consumer = consumer;
            this.errorHandler = errorHandler;
        }

        @Override
        public void cancel() {
            this.upstream.cancel();
        }

        /**
         * Returns true only when the item was handed downstream. A false result makes onNext
         * request one more item.
         */
        @Override
        public boolean h(T t) {
            if (this.done) {
                return false;
            }
            // The count is per item and restarts at zero for each new item. Three failed attempts
            // on one item report 1, 2 and 3.
            long retryCount = 0;
            while (true) {
                try {
                    // After RETRY the same item runs again. If the handler always retries and the
                    // consumer always throws, this loop never ends.
                    this.consumer.accept(t);
                } catch (Throwable th) {
                    nh.a_2.b(th);
                    ji.a_2 handling;
                    try {
                        ph.c_2<? super Long, ? super Throwable, ji.a_2> handler = this.errorHandler;
                        retryCount++;
                        Long attempt = Long.valueOf(retryCount);
                        handling = handler.apply(attempt, th);
                        // A null choice counts as a handler failure and goes to the catch below.
                        Objects.requireNonNull(handling, "The "+"errorHandler"+" returned a null ParallelFailureHandling");
                    } catch (Throwable th2) {
                        nh.a_2.b(th2);
                        cancel();
                        // The rail ends with both errors together: the consumer's first, then the
                        // handler's.
                        onError(new CompositeException(th, th2));
                        return false;
                    }
                    switch (handling) {
                        case RETRY:
                            // Runs the consumer again with the same item. retryCount keeps
                            // growing.
                            continue;
                        case SKIP:
                            // Drops the item. Returning false makes onNext request a replacement.
                            return false;
                        case STOP:
                            cancel();
                            // Ends the rail normally instead of with an error.
                            onComplete();
                            return false;
                        default:
                            // Any other choice cancels upstream and ends the rail with the
                            // consumer's error.
                            cancel();
                            onError(th);
                            return false;
                    }
                }
                this.downstream.onNext(t);
                return true;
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
                // A signal that arrives after termination is never forwarded downstream. Its error
                // goes to ki.a_2.Y instead.
                ki.a_2.Y(th);
                return;
            }
            this.done = true;
            this.downstream.onError(th);
        }

        @Override
        public void onNext(T t) {
            if (h(t)) {
                return;
            }
            // Replaces the dropped item so the rail's outstanding demand stays the same.
            this.upstream.request(1L);
        }

        @Override
        public void onSubscribe(gk.e_2 subscription) {
            if (fi.j_2.validate(this.upstream, subscription)) {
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
     * Same retry rules as RetrySubscriber, but the downstream's own h result decides whether the
     * item counts as delivered.
     */
    public static final class ConditionalRetrySubscriber<T> implements sh.c_2<T>, gk.e_2 {
        public final ph.c_2<? super Long, ? super Throwable, ji.a_2> errorHandler;
        public boolean done;
        public final sh.c_2<? super T> downstream;
        public final ph.g_2<? super T> consumer;
        public gk.e_2 upstream;

        public ConditionalRetrySubscriber(sh.c_2<? super T> downstream, ph.g_2<? super T> consumer, ph.c_2<? super Long, ? super Throwable, ji.a_2> errorHandler) {
            this.downstream = downstream;
            this.consumer = consumer;
            this.errorHandler = errorHandler;
        }

        @Override
        public void cancel() {
            this.upstream.cancel();
        }

        @Override
        public boolean h(T t) {
            if (this.done) {
                return false;
            }
            long retryCount = 0;
            while (true) {
                try {
                    this.consumer.accept(t);
                } catch (Throwable th) {
                    nh.a_2.b(th);
                    ji.a_2 handling;
                    try {
                        ph.c_2<? super Long, ? super Throwable, ji.a_2> handler = this.errorHandler;
                        retryCount++;
                        Long attempt = Long.valueOf(retryCount);
                        handling = handler.apply(attempt, th);
                        Objects.requireNonNull(handling, "The "+"errorHandler"+" returned a null ParallelFailureHandling");
                    } catch (Throwable th2) {
                        nh.a_2.b(th2);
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
                // Passes the downstream's verdict back, so an item it rejects is replaced just
                // like a skipped one.
                return this.downstream.h(t);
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
                ki.a_2.Y(th);
                return;
            }
            this.done = true;
            this.downstream.onError(th);
        }

        @Override
        public void onNext(T t) {
            // done is checked too, so no request is made after h has ended the rail.
            if (h(t) || this.done) {
                return;
            }
            this.upstream.request(1L);
        }

        @Override
        public void onSubscribe(gk.e_2 subscription) {
            if (fi.j_2.validate(this.upstream, subscription)) {
                this.upstream = subscription;
                this.downstream.onSubscribe(this);
            }
        }

        @Override
        public void request(long n) {
            this.upstream.request(n);
        }
    }

    public ParallelRetryOnNext(ji.b_2<T> source, ph.g_2<? super T> consumer, ph.c_2<? super Long, ? super Throwable, ji.a_2> errorHandler) {
        this.source = source;
        this.consumer = consumer;
        this.errorHandler = errorHandler;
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
                // Conditional downstreams get the variant that forwards h, so their rejections
                // also lead to replacement requests.
                if (subscriber instanceof sh.c_2) {
                    parents[i] = new ConditionalRetrySubscriber((sh.c_2) subscriber, this.consumer, this.errorHandler);
                } else {
                    parents[i] = new RetrySubscriber(subscriber, this.consumer, this.errorHandler);
                }
            }
            this.source.X(parents);
        }
    }
}
