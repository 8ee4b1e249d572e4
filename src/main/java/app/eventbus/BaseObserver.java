/*
 * Typed Consumer base that EventBus reads the type argument from to filter events.
 */
package app.eventbus;

public abstract class BaseObserver<T> implements io.reactivex.rxjava3.functions.Consumer<T> {
}
