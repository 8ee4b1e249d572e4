/*
 * A retryWhen handler that maps each upstream error either to a delayed retry signal or to a final
 * error.
 */
package retry;

import java.util.concurrent.TimeUnit;

import com.midelia.lib.base.http.exception.RetryThrowableException;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

/**
 * For retryWhen: resubscribes after delayMs, at most maxRetries times, then ends with a RetryThrowableException
 * carrying the last error's message.
 */
public class RetryWithDelay implements Function<Observable<Throwable>, Observable<?>> {
    private final int maxRetries;
    private final int delayMs;
    /**
     * Counts every error this instance sees and is never reset, so one instance shared by several
     * subscriptions shares one budget.
     */
    private int retryCount;

    public RetryWithDelay(int maxRetries, int delayMs) {
        this.maxRetries = maxRetries;
        this.delayMs = delayMs;
    }

    @Override
    public Observable<?> apply(Observable<Throwable> errors) {
        return errors.flatMap(throwable -> {
            // Pre-increment: with maxRetries 3, errors one to three retry and the fourth fails;
            // with maxRetries 0, the first error fails.
            if (++retryCount <= maxRetries) {
                // The timer's single emission tells retryWhen to resubscribe after the delay.
                return Observable.timer(delayMs, TimeUnit.MILLISECONDS);
            }
            // Only the message is kept; the type and stack of the last error are not carried on.
            return Observable.error(new RetryThrowableException(throwable.getMessage()));
        });
    }
}
