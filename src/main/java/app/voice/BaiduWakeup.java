/*
 * Runs a "wp" wake-word engine as one shared instance behind WakeupApi and can switch it on and
 * off by polling which app is in the foreground. init weakly stores the context and stores the
 * callback. It then sets the running flag, creates the manager, registers this object and
 * dispatches a bus event. onEvent turns "wp.data", "wp.error", "wp.exit" and "wp.audio" events
 * into WakeupCallback calls. startPolling schedules a task every 500 ms that sends start while a
 * launcher or the given package is on top, and stop otherwise. release stops the engine and drops
 * the manager but does not touch the polling executor, which only stopPolling ends.
 */
package app.voice;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import androidx.annotation.NonNull;
import api.WakeupApi;
import api.WakeupCallback;
import org.json.JSONObject;
import app.speech.result.WakeupResult;
import speech.SpeechEvent;
import speech.SpeechEventBus;
import app.util.Logger;

/**
 * 百度语音唤醒工具类。单例模式。
 */
public class BaiduWakeup implements WakeupApi<WakeupResult>, EventListener, Serializable {
    /**
     * 日志标志。
     */
    private final String TAG = "BaiduWakeup";

    /**
     * 保存上下文的弱引用。
     */
    private WeakReference<Context> contextRef;

    /**
     * 前台应用轮询的线程池。
     */
    private ScheduledExecutorService executor;
    /**
     * 检测唤醒词的回调。
     */
    private WakeupCallback<WakeupResult> callback;

    /**
     * 是否已初始化。
     */
    private boolean running;

    /**
     * 百度语音事件管理器。
     */
    private EventManager eventManager;

    /**
     * 唤醒词模型文件的路径名称。
     */
    private String kwsFile;

    /**
     * 唤醒词。
     */
    private String keyword;

    /**
     * 单例模式的唯一对象。
     */
    private static volatile BaiduWakeup instance = null;

    /**
     * 私有构造方法可以保证单例模式。
     */
    private BaiduWakeup() {

    }
    private ActivityManager getActivityManager(Context context) {
        return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }
    private String getTopPackage() {
        // Starts as an empty name, which is returned whenever the lookup fails, for example after
        // release has nulled contextRef or when the context has been collected.
        String top = "";
        try {
            ActivityManager activityManager = getActivityManager(contextRef.get());
            // Only the most recent task is requested, and its top activity's package is taken as
            // the foreground app.
            List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(1);
            if (null != runningTaskInfoList && runningTaskInfoList.size() > 0) {
                top = runningTaskInfoList.get(0).topActivity.getPackageName();
            }
        } catch (Exception e) {
            Logger.errorWithTag(TAG, "e==" + e);
        }
        return top;
    }
    /**
     * 获取语音唤醒的实例。
     *
     * @return 百度的语音唤醒对象。
     */
    public static BaiduWakeup getInstance() {


        // Same double-checked locking as the recognizer: the volatile field plus a second check
        // under the lock yield one instance.
        if (null == instance) {
            synchronized (BaiduWakeup.class) {
                if (null == instance) {
                    instance = new BaiduWakeup();
                }
            }
        }

        return instance;
    }
    /**
     * Collects every activity that answers the home intent, that is, launchers. Both process name
     * and package name are added, so contains() in isOnHomeScreen can match either.
     */
    private List<String> getHomePackages(Context ctx) {
        List<String> names = new ArrayList<>();
        PackageManager packageManager = ctx.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : resolveInfo) {
            ActivityInfo activityInfo = info.activityInfo;
            if (null != activityInfo) {
                names.add(activityInfo.processName);
                names.add(info.activityInfo.packageName);
            }
        }
        return names;
    }

    /**
     * True when the foreground package is among the launcher names gathered from the given
     * context.
     */
    private boolean isOnHomeScreen(Context ctx) {
        List<String> pkgNameList = getHomePackages(ctx);
        return pkgNameList.contains(getTopPackage());
    }

    /**
     * 在反序列化时调度getInstance()，防止破坏单例模式。
     *
     * @return 当前对象。
     * @throws ObjectStreamException 流异常。
     */
    private Object readResolve() throws ObjectStreamException {
        return getInstance();
    }

    /**
     * Returns the value from setKeywordAndKwsFile; start() uses its own fixed model path rather
     * than this field.
     */
    @Override
    public String getKwsFile() {
        return kwsFile;
    }

    /**
     * 停止轮询。
     */
    @Override
    public void stopPolling() {
        // shutdownNow interrupts a running tick, and the field is nulled so the next startPolling
        // builds a fresh executor.
        if (null != executor && !executor.isShutdown()) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /**
     * 进行唤醒词的轮询。
     */
    @Override
    public void startPolling(String packageName) {
        // Any earlier poller is stopped first, so only one task drives start and stop at a time.
        stopPolling();
        // One thread runs the task, so ticks never overlap.
        executor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                return new Thread(r);
            }

        });

        // The first tick runs at once and later ones every 500 ms. Each tick sends start or stop,
        // so start is resent every 500 ms while the condition holds.
        executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                String pkgName  = TextUtils.isEmpty(packageName) ? "" : packageName;
                Logger.errorWithTag(TAG, "run ");
                // After release or once the context is collected, only the top package is checked.
                Context ctx = null == contextRef ? null : contextRef.get();
                //桌面或指定应用在前台时开启唤醒
                if ((null != ctx && isOnHomeScreen(ctx))
                        || getTopPackage().equals(pkgName)) {
                    Logger.errorWithTag(TAG, "run start");
                    start();
                } else {
                    Logger.errorWithTag(TAG, "run stop");
                    stop();
                }
            }
        },0 , 500, TimeUnit.MILLISECONDS);
    }

    @Override
    public String getKeyword() {
        return keyword;
    }

    /**
     * 设置唤醒词与文件。
     *
     * @param keyword  唤醒词。
     * @param kwsFile 唤醒词文件。
     */
    @Override
    public void setKeywordAndKwsFile(String keyword, String kwsFile) {
        // Only stored; nothing is sent to the engine here.
        this.keyword = keyword;
        this.kwsFile = kwsFile;
    }

    /**
     * 初始化。
     *
     * @param context  上下文。
     * @param callback 百度唤醒的回调函数。
     */
    @Override
    public void init(Context context, WakeupCallback<WakeupResult> callback) {
        // A second init before release is ignored, so the first callback and manager stay in use.
        if (running) {
            Logger.errorWithTag(TAG, "还未调用release()，请勿新建一个新类");
            return;
        }

        this.contextRef = new WeakReference<>(context);
        this.callback = callback;
        running = true;
        eventManager = EventManagerFactory.create(context, "wp");

        eventManager.registerListener(this);
        // Announces the initialization on the app's event bus with an empty payload.
        SpeechEventBus.getInstance().dispatch(new SpeechEvent("WAKEUP_INIT", ""));
    }

    /**
     * 百度语音事件的监听器。
     *
     * @param name   事件名称。
     * @param params 事件的回调内容。
     * @param data   音频数据。
     * @param offset 音频起始指针。
     * @param length 音频数据的长度。
     */
    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        Logger.errorWithTag(TAG, "wakeup name:" + name + "; params:" + params);
        // wp.data carries either a wake word or an error, and the parsed result decides which
        // callback fires. The error message passed on is always empty.
        if ("wp.data".equals(name)) {
            // 唤醒事件，包含唤醒词或错误码。
            WakeupResult wakeupResult = WakeupResult.parse(name, params);
            int errorCode = wakeupResult.getErrorCode();
            if (wakeupResult.isError()) {
                String errorMessage = "";
                if (callback != null) {
                    callback.onError(errorCode, errorMessage, wakeupResult);
                }
            } else {
                String word = wakeupResult.getWord();
                if (callback != null) {
                    callback.onSuccess(word, wakeupResult);
                }
            }
        } else if ("wp.error".equals(name)) {
            // 唤醒引擎产生的错误
            WakeupResult wakeupResult = WakeupResult.parse(name, params);
            // wp.error reaches the callback only when the parsed result reports an error.
            int errorCode = wakeupResult.getErrorCode();
            if (wakeupResult.isError()) {
                String errorMessage = "";
                if (callback != null) {
                    callback.onError(errorCode, errorMessage, wakeupResult);
                }
            }
        } else if ("wp.exit".equals(name)) {
            if (callback != null) {
                callback.onStop();
            }
        } else if ("wp.audio".equals(name)) {
            // 唤醒引擎录音的音频数据
            if (callback != null) {
                callback.onAudio(data, offset, length);
            }
        }
    }

    /**
     * 释放语音唤醒资源。
     */
    @Override
    public void release() {
        // Before init or after a previous release there is no manager, so this returns.
        if (eventManager == null) {
            return;
        }
        // stop sends through the manager, so it must run before the manager is nulled.
        stop();
        eventManager.unregisterListener(this);
        eventManager = null;

        if (null != contextRef) {
            contextRef.clear();
            contextRef = null;
        }
        // Clearing running lets init run again.
        running = false;
    }

    /**
     * 开始语音唤醒。
     */
    @Override
    public void start() {
        // The parameters are rebuilt on every call with a fixed model path in assets; keyword and
        // kwsFile are not part of them.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("kws-file", "assets:///WakeUp.bin");

        String json = new JSONObject(params).toString();
        Logger.errorWithTag(TAG, "wakeup params(反馈请带上此行日志):" + json);
        Logger.errorWithTag(TAG, "wp:" + eventManager);
        // Before init or after release the command is dropped, which is what polling ticks reach
        // once the engine is released.
        if (null != eventManager) {
            eventManager.send("wp.start", json, null, 0, 0);
        }
    }

    /**
     * 停止唤醒词的语音识别。
     */
    @Override
    public void stop() {
        Logger.errorWithTag(TAG, "唤醒结束");
        Logger.errorWithTag(TAG, "wp:" + eventManager);
        if (null != eventManager) {
            eventManager.send("wp.stop", null, null, 0, 0);
        }
    }

}
