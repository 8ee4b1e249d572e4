/*
 * Shows toasts with the application context and keeps only the latest one on screen: each show
 * cancels the previous toast before making a new one. Calls from other threads are sent as a
 * (text, duration) Pair to a lazily created main-looper Handler, which calls show again on the
 * main thread. An optional interceptor can veto any toast.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ToastUtils {
    private static final int SHORT = Toast.LENGTH_SHORT;
    private static final int LONG = Toast.LENGTH_LONG;

    /**
     * volatile because getMainHandler reads it outside the lock in double-checked creation.
     */
    private static volatile Handler mainHandler;

    /**
     * Assigned only in the main-thread branch of showToast; cancel() hides it.
     */
    private static Toast currentToast;

    private static ToastInterceptor interceptor;

    /**
     * A source-only marker for duration parameters. It declares no set of allowed values.
     */
    @Retention(RetentionPolicy.SOURCE) public @interface Duration {
    }

    private ToastUtils() {
    }

    public static void show(CharSequence text, @Duration int duration) {
        showToast(text, duration);
    }

    public static void cancel() {
        if (currentToast != null) {
            currentToast.cancel();
        }
    }

    private static Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (ToastUtils.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper()) {
                        @Override public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            Object obj = msg.obj;
                            if (obj instanceof Pair) {
                                if (((Pair) obj).first instanceof String && ((Pair) obj).second instanceof Integer) {
                                    // Calling show again runs showToast on the main thread,
                                    // including a fresh interceptor check and cancelling of the
                                    // current toast.
                                    show(((Pair<String, Integer>) obj).first, ((Pair<String, Integer>) obj).second);
                                }
                            }
                        }
                    };
                }
            }
        }
        return mainHandler;
    }
    private static CharSequence getText(@StringRes int resId) {
        return AppContext.getApplication().getString(resId);
    }

    private static boolean isMainThread() {
        // Compares the main looper's thread with the calling thread by identity.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    private static Toast makeToast(CharSequence text, @Duration int duration) {
        return Toast.makeText(AppContext.getApplication(), text, duration);
    }

    public static void setInterceptor(ToastInterceptor delegate) {
        // A null delegate is ignored, so once an interceptor is set it cannot be cleared.
        if (delegate != null) interceptor = delegate;
    }

    public static void showShortRes(@StringRes int resId) {
        showToast(getText(resId), SHORT);
    }

    public static void showShort(@NonNull String message) {
        showToast(message, SHORT);
    }

    public static void showLongRes(@StringRes int resId) {
        showToast(getText(resId), LONG);
    }

    public static void showLong(@NonNull String message) {
        showToast(message, LONG);
    }

    private synchronized static void showToast(CharSequence text, @Duration int duration) {
        // The interceptor is checked before cancel(), so a vetoed toast leaves the current one on
        // screen.
        if (interceptor != null && interceptor.shouldIntercept()) return;
        cancel();
        // Null or empty text is shown as "".
        if (TextUtils.isEmpty(text)) text = "";
        if (isMainThread()) {
            currentToast = makeToast(text, duration);
            currentToast.show();
        } else {
            // The toast is made later, when the handler runs the message on the main thread, and
            // is not counted as current until then.
            Message message = new Message();
            message.obj = Pair.create(text, duration);
            getMainHandler().sendMessage(message);
        }
    }

}
