/*
 * Wraps a speech SDK EventManager of type "asr" as one shared recognizer behind RecognizerApi.
 * init stores the callback and asks an Activity for permissions. It then creates the manager,
 * registers this object as its listener and loads the grammar. start, stop and cancel send JSON
 * commands built from the shared params map, and onEvent turns the engine's named events into
 * RecognizerCallback calls. putAllParams, setSlotData and loadKws all add to that same map, so
 * entries persist across starts until release clears the map along with the manager and the
 * started flag.
 */
package app.voice;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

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

import androidx.annotation.NonNull;
import api.RecognizerApi;
import api.RecognizerCallback;
import api.ResultCallback;
import compat.PermissionRequester;
import content.PermissionUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import permission.PermissionIntents;
import permission.RecordState;
import app.speech.result.SpeechRecogResult;
import app.util.Logger;
import app.util.ToastUtils;

/**
 * 百度的语音识别。单例模式。
 */
public class BaiduRecognizer implements RecognizerApi<SpeechRecogResult> ,
        EventListener, Serializable {
    /**
     * 音量结果。
     */
    public class VolumeInfo {
        /** 音量百分比。 */
        private int volumePercent = -1;
        /** 音量。 */
        private int volume = -1;
        /** 音量字符串信息。 */
        private String text;

        /** 使用默认的构造方法。 */
        private VolumeInfo() {

        }

        /**
         * 获取音量百分比。
         *
         * @return 音量百分比。
         */
        public int getVolumePercent() {
            // Stays -1 unless parseVolume read an integer "volume-percent" from the event JSON.
            return volumePercent;
        }

        /**
         * 获取音量。
         *
         * @return 音量。
         */
        public int getVolume() {
            // Stays -1 unless parseVolume read both keys, because an exception on "volume-percent"
            // skips the read of "volume" as well.
            return volume;
        }

        /**
         * 设置文本信息。
         *
         * @param text 文本信息。
         * @return 文本信息。
         */
        public String setText(String text) {
            this.text = text;
            // Returns its argument unchanged, so the call can be used inline.
            return text;
        }
    }
    /**
     * 单例模式的唯一对象。
     */
    private static volatile BaiduRecognizer instance = null;

    /**
     * 日志标志。
     */
    private final String TAG = "BaiduRecognizer";

    /**
     * 保存上下文的弱引用。
     */
    private WeakReference<Context> contextRef;

    /**
     * 语音识别事件的回调。
     */
    private RecognizerCallback<SpeechRecogResult> callback;

    /**
     * 百度语音事件管理器。
     */
    private EventManager eventManager;

    /**
     * 管理响应的权限请求码，以区分它和其他请求。
     */
    private final int permissionRequestCode = 123;

    /**
     * 百度动态词条加载后为真。
     */
    private boolean kwsLoaded = false;

    /**
     * 语音识别的参数。
     */
    private Map<String, Object> params  = new HashMap<>();

    /**
     * 私有构造方法可以保证单例模式。
     */
    private BaiduRecognizer() {
        // Prompting defaults to on, so the pre-M branch of checkPermission opens the settings
        // screen until setPromptPermission(false) is called.
        promptPermission = true;
    }

    /**
     * 获取语音识别的实例。
     *
     * @return 百度的语音识别对象。
     */
    public static BaiduRecognizer getInstance() {

        // Double-checked locking: the volatile field lets callers skip the lock once the instance
        // exists, and the second check inside the lock stops two threads that both saw null from
        // creating two objects.
        if (null == instance) {
            synchronized (BaiduRecognizer.class) {
                if (null == instance) {
                    instance = new BaiduRecognizer();
                }
            }
        }

        return instance;
    }

    /**
     * 解析音量字符串。
     *
     * @param jsonStr JSON格式的字符串。
     * @return 音量信息。
     */
    private VolumeInfo parseVolume(String jsonStr) {
        VolumeInfo volumeInfo = new VolumeInfo();
        volumeInfo.setText(jsonStr);
        try {
            // The raw text is stored before parsing, so it survives malformed JSON. Fields read
            // before an exception keep their values and the rest stay -1; for example
            // {"volume-percent":40,"volume":120} yields 40 and 120.
            JSONObject json = new JSONObject(jsonStr);
            volumeInfo.volumePercent = json.getInt("volume-percent");
            volumeInfo.volume = json.getInt("volume");
        } catch (JSONException e) {
            e.printStackTrace();   // 得到的字符串无法解析
        }
        return volumeInfo;
    }

    /**
     * 在反序列化时调度getInstance()，防止破坏单例模式。
     *
     * @return 当前对象。
     * @throws ObjectStreamException 流异常。
     */
    private Object readResolve() throws ObjectStreamException {
        // The deserialized copy is discarded, and none of its fields replace the singleton's
        // state.
        return getInstance();
    }

    /**
     * 申请百度语音所需要的权限。
     */
    @Override
    public void checkPermission(Activity act) {
        // From Android 6.0 (API 23) permissions are granted at runtime and must be requested,
        // while older versions only probe whether recording works.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.INTERNET,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

            List<String> permissionList = new ArrayList<>();
            // Each permission is logged with its current check result and then added to the
            // request list.
            for (int i = 0; i < permissions.length; i++) {
                String perm = permissions[i];
                Logger.errorWithTag(TAG, "perm==" + perm + ":" +
                        PermissionUtil.checkPermission(act, perm));
                permissionList.add(perm);
                Logger.errorWithTag(TAG, "没有权限");

            }
            // The array is sized to the list, so toArray fills it in place instead of allocating a
            // new one.
            String[] plist = new String[permissionList.size()];

            // The answer arrives later through onRequestPermissionsResult with request code 123,
            // which is how that method tells this request apart from others.
            if (!(permissionList.isEmpty())) {
                // 请求权限
                PermissionRequester.requestPermissions(act, permissionList.toArray(plist), permissionRequestCode);
            }

        } else {
            // Only STATE_NO_PERMISSION combined with promptPermission shows the toast and opens
            // the permission screen supplied by PermissionIntents.
            int recordState = RecordState.getState();
            Logger.errorWithTag(TAG, "recordState==" + recordState);
            // 录音不可用时提示并跳转到权限设置
            if (RecordState.STATE_NO_PERMISSION == recordState && promptPermission) {

                ToastUtils.showShort("请打开录音权限");
                Intent intent = PermissionIntents.getPermissionIntent(act);
                act.startActivity(intent);
            }
        }
    }

    /**
     * 权限申请结果回调。
     *
     * @param requestCode 请求的权限。
     * @param permissions 请求的权限的数组。
     * @param grantResults 权限数组对应的结果数值。
     * @param callback 回调。
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults,
                                           ResultCallback<Boolean> callback) {
        // With no callback there is nobody to report to, so the results are not examined.
        if (null == callback) {
            return;
        }
        boolean hasAllPermission = true;
        // Only results for this recognizer's request code are inspected; for any other code, or an
        // empty grantResults, hasAllPermission keeps its initial true.
        if (requestCode == permissionRequestCode) {
            // The loop stops at the first denial. For example {GRANTED, DENIED, GRANTED} stops at
            // index 1 and reports false.
            for (int grantResult : grantResults) {
                // 判断是否所有的权限都已经授予了。
                hasAllPermission = grantResult == PackageManager.PERMISSION_GRANTED;
                if (!hasAllPermission) {
                    Logger.errorWithTag(TAG, "grantResults[i]==" + grantResult + "权限被禁");
                    break;
                }
            }

        }

        if (hasAllPermission) {
            callback.onResult(true);

        } else {
            callback.onResult(false);
        }
    }

    /**
     * 卸载动态语音的词条。
     */
    @Override
    public void unloadKws() {
        // The unload is sent only when the grammar is marked loaded and a manager exists, and the
        // flag is then cleared, so a second call sends nothing.
        if (kwsLoaded && null != eventManager) {
            eventManager.send("asr.kws.unload", null, null, 0, 0);
            kwsLoaded = false;
        }
    }

    /**
     * 取消语音识别。
     */
    @Override
    public void cancel() {
        Logger.errorWithTag(TAG, "取消识别");
        // started is true only from init until release, so after release this only logs.
        if (!started) {
            Logger.errorWithTag(TAG, "release() was called");
            return;
        }
        if (null != eventManager) {
            // A command is an event name plus JSON parameters, and "{}" sends cancel with no
            // options.
            eventManager.send("asr.cancel", "{}", null, 0, 0);
        }
    }

    /**
     * 初始化语音识别引擎。
     *
     * @param context  上下文，为Activity时会先申请权限。
     * @param callback 关于语音识别的回调。
     */
    @Override
    public void init(Context context, RecognizerCallback<SpeechRecogResult> callback) {
        // The callback is stored before the listener is registered, so early events are not
        // dropped by onEvent's null check.
        this.callback = callback;
        contextRef = new WeakReference<>(context);
        // Only an Activity can request permissions, so other contexts such as a Service skip the
        // check.
        if (context instanceof Activity) {
            checkPermission((Activity) context);
        }

        // loadKws at the end of init sends the grammar through this manager, so the manager must
        // be created and registered first.
        eventManager = EventManagerFactory.create(context, "asr");
        eventManager.registerListener(this);
        // started must be set before any stop or cancel can act, because both return early while
        // it is false.
        started = true;
        loadKws();
    }

    /**
     * 是否提示打开录音权限。
     */
    private boolean promptPermission;

    /**
     * 已初始化且尚未释放时为真。
     */
    private boolean started;

    /**
     * 设置是否弹框提示权限问题。
     *
     * @param prompt 是否弹框。
     */
    @Override
    public void setPromptPermission(boolean prompt) {
        // Read only by the pre-M branch of checkPermission; the runtime request on newer versions
        // is made either way.
        this.promptPermission = prompt;
    }

    /**
     * 设置百度词条是否加载完成。
     *
     * @param isLoaded 是否加载。
     */
    @Override
    public boolean setKwsLoaded(boolean isLoaded) {
        // Only the flag changes and nothing is sent. Marking it true lets unloadKws send an unload
        // even if loadKws never ran.
        kwsLoaded = isLoaded;
        return isLoaded;
    }

    /**
     * 添加其他参数。
     *
     * @param params 要添加的参数。
     */
    @Override
    public void putAllParams(Map<String, Object> params) {
        // Entries are merged into the shared map, overwriting equal keys, and stay there until
        // release. The next loadKws or start sends them.
        this.params.putAll(params);
    }

    /**
     * 设置动态词条，并重新加载。
     *
     * @param slotData 动态词条的键值对。
     */
    @Override
    public void setSlotData(Map<String, List<String>> slotData) {
        Logger.errorWithTag(TAG, "setSlotDataParam==" + slotData);
        try {
            JSONObject json;
            // An existing "slot-data" JSONObject is reused and extended; any other stored value,
            // or none, starts a fresh object.
            if (params.get("slot-data") != null) {
                if (params.get("slot-data") instanceof JSONObject) {
                    json = (JSONObject) params.get("slot-data");
                    Logger.errorWithTag(TAG, "setSlotDataParam=params.get(SpeechConstant.SLOT_DATA)=" + json);
                } else {
                    json = new JSONObject();
                }
            } else {
                json = new JSONObject();
            }

            // Each key's value list becomes a JSONArray, which is merged into the existing array
            // or replaces the entry.
            for (Map.Entry<String, List<String>> entry : slotData.entrySet()) {
                List<String> values = entry.getValue();
                JSONArray jsonArray = new JSONArray();
                for (String s : values) {
                    jsonArray.put(s);
                }
                // Merging happens only when the key already holds an array and the new list is
                // non-empty. For example, existing ["a","b"] plus new ["b","c"] first becomes
                // ["a","b","b","c"], and deduplication then yields ["a","b","c"].
                if (json.optJSONArray(entry.getKey()) != null && jsonArray.length() > 0
                        && json.get(entry.getKey()) instanceof JSONArray) {
                    JSONArray array = (JSONArray) json.get(entry.getKey());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        array.put(jsonArray.getString(i));
                    }
                    // Because j scans downward from the end, a removal never shifts an element
                    // still to be checked, and the first occurrence of each value is the one kept.
                    for (int i = 0; i < array.length() - 1; i++) {//遍历去掉数组中重复的值
                        for (int j = array.length() - 1; j > i; j--) {
                            if (array.getString(j).equals(array.getString(i))) {
                                array.remove(j);
                            }
                        }
                    }
                    json.put(entry.getKey(), array);
                } else {
                    // A new key, a key holding a non-array, or an empty value list replaces the
                    // entry, so passing an empty list clears that slot.
                    json.put(entry.getKey(), jsonArray);
                }
            }
            Logger.errorWithTag(TAG, "setSlotDataParam=json=" + json);
            // The JSONObject itself is stored in params, so JSONObject(params) in loadKws and
            // start emits it as nested JSON.
            params.put("slot-data", json);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.errorWithTag(TAG, "setSlotDataParam=e=" + e);
        } finally {
            // The grammar is reloaded even when building the slot data threw, and it resends
            // whatever params hold at that point.
            loadKws();
        }
    }

    /**
     * 加载百度动态词条。
     */
    @Override
    public void loadKws() {

        // These three keys stay in the shared map, so every later start also sends the grammar
        // path and the NLU setting.
        params.put("decoder", 2);
        params.put("grammar", "assets:///baidu_speech_grammar.bsg");
        params.put("nlu", "enable");

        String json = new JSONObject(params).toString();

        // The flag is set whether or not a manager exists to receive the command.
        kwsLoaded = true;
        if (null != eventManager) {
            eventManager.send("asr.kws.load", json, null, 0, 0);
        }
    }

    /**
     * 开始语音识别。
     */
    @Override
    public void start() {
        // Builds on everything already in params, including grammar, slot data and caller entries.
        // The keys added here also persist into later loadKws calls.
        params.put("vad", "dnn");
        params.put("pid", 1936);
        params.put("disable-punctuation", true);  // 识别结果中是否去除标点符号
        Logger.errorWithTag(TAG, "开始识别");
        String json;
        json = new JSONObject(params).toString();
        Logger.errorWithTag("BaiduRecognizer.Debug", "识别参数（反馈请带上此行日志）" + json);
        Logger.errorWithTag(TAG, "start()==" + params);
        if (null != eventManager) {
            // Before init or after release the manager is null and nothing is sent.
            eventManager.send("asr.start", json, null, 0, 0);
        }
    }

    /**
     * 停止语音识别。
     */
    @Override
    public void stop() {
        Logger.errorWithTag(TAG, "停止识别：ASR_STOP");
        // Same guard as cancel: after release, stop only logs.
        if (!started) {
            Logger.errorWithTag(TAG, "release() was called");
            return;
        }
        if (null != eventManager) {
            eventManager.send("asr.stop", "{}", null, 0, 0);
        }
    }

    /**
     * 百度语音事件的监听器。
     *
     * @param name 事件名称。
     * @param params 事件的回调内容。
     * @param data 音频
     * @param offset 音频起始指针。
     * @param length  音频数据的长度。
     */
    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        Logger.errorWithTag(TAG, "onEvent name==" + name + ",params==" + params + ",data==" +
                data+ ",offset==" + offset + ",length==" + length
                );
        // With no callback, events are only logged.
        if (callback == null) {
            return;
        }
        switch (name) {
            case "asr.loaded": {
                callback.onLoaded();
                break;
            }
            case "asr.unloaded": {
                callback.onUnloaded();
                break;
            }
            case "asr.ready": {
                // 引擎准备就绪，可以开始说话
                callback.onReady();
                break;
            }
            case "asr.begin": {
                // 检测到用户的已经开始说话
                callback.onBegin();
                break;
            }
            case "asr.end": {
                // 检测到用户的已经停止说话
                callback.onEnd();
                break;
            }

            case "asr.partial": {
                // The JSON's own result type picks the branch. NLU text comes in the binary
                // payload, decoded from offset for length bytes with the platform default charset.
                SpeechRecogResult result = SpeechRecogResult.fromJson(params);
                String[] results = result.getResultsRecognition();
                if (result.isFinalResult()) {
                    callback.onFinalResult(results, result);
                } else if (result.isPartialResult()) {
                    callback.onPartialResult(results, result);
                } else if (result.isNluResult()) {
                    callback.onNluResult(new String(data, offset, length));
                }

                break;
            }
            case "asr.finish": {
                // 识别结束， 最终识别结果或可能的错误
                SpeechRecogResult result = SpeechRecogResult.fromJson(params);
                // Each finish event leads to exactly one of onError and onSuccess, depending on
                // whether the parsed result carries an error.
                if (result.isError()) {
                    int errorCode = result.getError();
                    int subErrorCode = result.getSubError();
                    String desc = result.getDesc();
                    Logger.errorWithTag(TAG, "asr error:" + params);
                    callback.onError(errorCode, subErrorCode, desc, result);
                } else {
                    callback.onSuccess(result);
                }
                break;
            }
            case "asr.long-speech.finish": {
                callback.onLongSpeechFinish();
                break;
            }
            case "asr.exit": {
                // 语音识别功能完成，资源已释放
                callback.onExit();
                break;
            }
            case "asr.volume": {
                // 音量回调
                Logger.errorWithTag(TAG, "asr volume event:" + params);
                // parseVolume never throws on bad JSON, so onVolume still fires, with -1 for any
                // value that could not be read.
                VolumeInfo volumeInfo = parseVolume(params);
                callback.onVolume(volumeInfo.getVolumePercent(), volumeInfo.getVolume());
                break;
            }
            case "asr.audio": {
                // A length mismatch is only logged, and the callback still receives data, offset
                // and length as delivered.
                if (data.length != length) {
                    Logger.errorWithTag(TAG, "internal error: asr.audio callback data length is not equal"
                            + " to length param");
                }
                callback.onAudio(data, offset, length);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 释放语音识别资源。
     */
    @Override
    public void release() {
        // With no manager there is nothing to release, which also makes a second release a no-op.
        if (null == eventManager) {
            return;
        }
        // 停止识别，卸载词库
        cancel();
        // cancel and unloadKws both send through the manager, so they must run before it is nulled
        // below.
        unloadKws();

        if (null != contextRef)  {
            contextRef.clear();
            contextRef = null;
        }
        eventManager.unregisterListener(this);
        // Clearing params drops slot data and caller entries. After a new init they must be set
        // again, since init's loadKws restores only its three grammar keys.
        params.clear();
        eventManager = null;
        started = false;
    }
}
