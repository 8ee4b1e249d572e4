/*
 * Callback that gets one response of type R.
 */
package callback;

public interface WeChatCallback<R> {
    void onResponse(R response);
}
