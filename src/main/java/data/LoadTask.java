package data;

/**
 * A load result handed back by app.callback.LoadCallback.
 */
public interface LoadTask<T> {
}
