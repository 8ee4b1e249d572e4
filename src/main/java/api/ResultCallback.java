package api;

/**
 * One result handed back once an operation has an answer (permission results, wake-ups).
 */
public interface ResultCallback<T> {

    /**
     * For permission results T is Boolean.
     */
    void onResult(T result);
}
