package app.eventbus;

/**
 * EventBus reads this type's first type argument to filter events.
 */
public abstract class BaseObserver<T> implements ph.g_2<T> {
}
