/*
 * Wraps the SDK's SpeechSynthesizer in the SpeechSynthesizerApi contract and forwards engine
 * events to one SynthesizeCallback. init must run first: it stores the callback and a weak
 * context, authenticates, applies default parameters and starts the engine, and every later call
 * is skipped while the engine is null. Long text is cut into numbered pieces, and the id of the
 * last piece is kept so the finish event can say whether the whole request is done. Playback is
 * coordinated with RecognizerProxy: recognition is cancelled when speech starts and restarted when
 * an utterance finishes.
 */
package tts;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizeBag;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.midelia.speech.speak.domain.SpeechSynthesizeBagVo;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import api.ResultCallback;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import model.ModelResource;
import model.SpeechResult;
import com.midelia.suianju.R;
import synthesis.SpeechSynthesizerApi;
import synthesis.SynthesizeCallback;
import app.util.Logger;
import app.voice.RecognizerProxy;

public class BaiduSpeaker implements SpeechSynthesizerApi {

    /**
     * Null before init and after release; each public method checks it, so calls made outside that
     * window do nothing.
     */
    private SpeechSynthesizer synthesizer;
    private final String tag = "BaiduSpeechSynthesizer";

    private WeakReference<Context> contextRef;
    //请求权限的 请求码
    private final int requestCode = 100;
    /**
     * Blocks a second init until release() clears it.
     */
    private boolean initialized;
    //        离线+在线
    private TtsMode ttsMode = TtsMode.MIX;
    /**
     * Set by init and read by the listener; it may be null, so every use is null-checked.
     */
    private SynthesizeCallback callback;
    /**
     * Id of the last utterance in the current request; onSpeechFinish compares finished ids
     * against it.
     */
    private String utteranceId = "0";
    /**
     * Passed to ModelResource as the id that picks the offline model files.
     */
    private String speakerType = "F";
    /**
     * Engine events arrive here and are logged, then passed to the callback without their
     * utterance id, except the finish event, which reduces the id to a last-piece flag.
     */
    private SpeechSynthesizerListener synthesizerListener = new SpeechSynthesizerListener() {

        @Override
        public void onError(String s, SpeechError speechError) {
            Logger.errorWithTag(tag, "onError s==" + s + "--SpeechError==" + speechError);
            if (callback != null) {
                if (speechError != null) {
                    // The SDK's own error code and description are passed on; a missing error
                    // becomes code -1.
                    callback.onStatus(new SpeechResult(speechError.code, speechError.description));
                } else {
                    callback.onStatus(new SpeechResult(-1, "speechError==null"));
                }
            }
        }

        @Override
        public void onSpeechFinish(String s) {
            Logger.errorWithTag(tag, "onSpeechFinish s==" + s);
//            切换回带唤醒引擎
            restartPlayer();
            if (callback != null) {
                // For a three-piece long text utteranceId is "2", so the finishes of "0" and "1"
                // report false and only "2" reports true.
                callback.onSpeechFinish(s.equals(utteranceId));
            }
        }

        @Override
        public void onSpeechProgressChanged(String s, int i) {
            Logger.errorWithTag(tag, "onSpeechProgressChanged s==" + s + " --i==" + i);
            if (callback != null) {
                callback.onSpeechProgressChanged(i);
            }
        }

        @Override
        public void onSpeechStart(String s) {
            Logger.errorWithTag(tag, "onSpeechStart s==" + s);
//          停止唤醒引擎占用
            RecognizerProxy.getInstance().cancel();
            if (callback != null) {
                callback.onSpeechStart();
            }
        }

        @Override
        public void onSynthesizeDataArrived(String s, byte[] bytes, int i) {
            Logger.errorWithTag(tag, "onSynthesizeDataArrived s==" + s + " --bytes==" + bytes + " --i==" + i);
            if (callback != null) {
                callback.onSynthesizeDataArrived(bytes, i);
            }
        }

        @Override
        public void onSynthesizeFinish(String s) {
            Logger.errorWithTag(tag, "onSynthesizeFinish s==" + s);
            if (callback != null) {
                callback.onSynthesizeFinish();
            }
        }

        @Override
        public void onSynthesizeStart(String s) {
            Logger.errorWithTag(tag, "onSynthesizeStart s==" + s);
            if (callback != null) {
                callback.onSynthesizeStart();
            }
        }
    };

    //    根据Id创建模型资源对象
    private ModelResource createModelResource(String id) {
        // Returns null when the model files cannot be read; buildParams then leaves the model file
        // parameters unset.
        ModelResource modelResource = null;
        try {
            modelResource = new ModelResource(contextRef.get(), id);
        } catch (IOException e) {
            e.printStackTrace();
            Logger.errorWithTag(tag, "e==" + e);
        }
        return modelResource;
    }

    /**
     * True when the text holds at least one Unicode punctuation, symbol or separator character
     * anywhere, e.g. "你好，世界" gives true and "abc" gives false.
     */
    private boolean containsBreakPoint(String text) {
        String anyBreak = "[\\p{P}\\p{S}\\p{Z}]";
        if (Pattern.compile(anyBreak).matcher(text).find()) {
            return true;
        }

        String trailingBreak = "[\\p{P}\\p{S}\\p{Z}]$";
        if (Pattern.compile(trailingBreak).matcher(text).find()) {
            return true;
        }
        return false;
    }


    /**
     * 切换回正常对话模式
     */
    private void restartPlayer() {
        // Cancelling before enabling and starting resets any session that is still running.
        RecognizerProxy.getInstance().cancel();
        RecognizerProxy.getInstance().setEnabled(true);
        RecognizerProxy.getInstance().start();
    }

    @Override
    public void requestPermissions(Activity activity) {
        // android 6.0以上需要动态申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {
                    Manifest.permission.INTERNET,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.MODIFY_AUDIO_SETTINGS,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.CHANGE_WIFI_STATE
            };
            ArrayList<String> toApplyList = new ArrayList<String>();
            // Every permission is added without checking whether it is already granted, so all
            // seven are requested on each call.
            for (int i = 0; i < permissions.length; i++) {
                toApplyList.add(permissions[i]);
                Logger.errorWithTag(tag, "没有权限");
            }
            String tmpList[] = new String[toApplyList.size()];

            if (!toApplyList.isEmpty()) {
                ActivityCompat.requestPermissions(activity, toApplyList.toArray(tmpList), requestCode);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, ResultCallback<Boolean> callback) {
        if (callback == null) return;
        // Stays false when the request code is another one or grantResults is empty, so the
        // callback then gets false.
        boolean isGranted = false;
        if (requestCode == this.requestCode) {
            for (int result : grantResults) {
                // Each result overwrites the flag and the loop stops at the first denial, so true
                // means every permission was granted.
                isGranted = PackageManager.PERMISSION_GRANTED == result;
                if (!isGranted) {
                    Logger.errorWithTag(tag, "grantResults[i]==" + result + "权限被禁");
                    break;
                }
            }
        }
        if (isGranted) {
            callback.onResult(true);
        } else {
            callback.onResult(false);
        }
    }

    @Override
    public void init(Context context, SynthesizeCallback callback) {
        //避免多次调用
        if (initialized) {
            Logger.errorWithTag(tag, "SpeechSynthesizer.getInstance().init 不要连续调用");
            return;
        }
        // Set before authentication, so a failed auth or initTts still leaves the flag set and a
        // new init needs release() first.
        initialized = true;
        this.callback = callback;
        contextRef = new WeakReference<>(context);
        Logger.errorWithTag(tag, "初始化开始");
        // ttsMode is only ever MIX here, so this is always true and authentication always runs.
        boolean isOnlineSDK = ttsMode.equals(TtsMode.MIX);
        synthesizer = SpeechSynthesizer.getInstance();
        synthesizer.setContext(context);
        synthesizer.setSpeechSynthesizerListener(synthesizerListener);

        // The app id is stored as an integer resource and handed to the SDK as its decimal string.
        int appId = context.getResources().getInteger(R.integer.app_id);
        synthesizer.setAppId(String.valueOf(appId));

        synthesizer.setApiKey(context.getString(R.string.api_key), context.getString(R.string.secret_key));
//        离线+在线  模式下初始化前执行鉴权操作
        if (isOnlineSDK) {
            AuthInfo authInfo = synthesizer.auth(ttsMode);
            if (!authInfo.isSuccess()) {
                String errorMsg = authInfo.getTtsError().getDetailMessage();
                if (callback != null) {
                    callback.onStatus(new SpeechResult(-1, "鉴权失败 errorMsg==" + errorMsg));
                }
                // Returning here skips parameter setup and initTts, so the engine stays
                // uninitialized while the other methods still see a non-null synthesizer.
                return;
            } else {
                //鉴权成功
                if (callback != null) {
                    callback.onStatus(new SpeechResult(0, "验证通过，离线正式授权文件存在。"));
                }
            }
        }
        // Parameters, including the offline model files when they can be read, are applied before
        // initTts so the engine starts with them.
        Map<String, String> params = buildParams();
        setParams(params);
        //初始化tts
        if (synthesizer != null) {
            // Zero means success; any other value is passed to the callback as the status code.
            int result = synthesizer.initTts(ttsMode);
            if (result != 0) {
                 if (callback != null) {
                    callback.onStatus(new SpeechResult(result, "initTts 初始化失败"));
                }
            } else {
                Logger.errorWithTag(tag, "合成引擎初始化成功 result:" + result);
                if (callback != null) {
                    callback.onInitSuccess();
                }
            }
        }
    }

    @Override
    public void batchSpeak(List<SpeechSynthesizeBagVo> speechSynthesizeBagVos) {
        if (synthesizer != null) {
            List<SpeechSynthesizeBag> speechSynthesizeBags = new ArrayList<>();
            for (SpeechSynthesizeBagVo speechSynthesizeBagVo : speechSynthesizeBagVos) {
                SpeechSynthesizeBag speechSynthesizeBag = new SpeechSynthesizeBag();
                speechSynthesizeBag.setText(speechSynthesizeBagVo.getText());
                // An empty id leaves the bag's id unset.
                if (!TextUtils.isEmpty(speechSynthesizeBagVo.getUtteranceId())) {
                    speechSynthesizeBag.setUtteranceId(speechSynthesizeBagVo.getUtteranceId());
                }
                speechSynthesizeBags.add(speechSynthesizeBag);
            }
            // The result is only logged; errors are not passed to the callback.
            int result = synthesizer.batchSpeak(speechSynthesizeBags);
            Logger.errorWithTag(tag, "batchSpeak result==" + result + "--错误码文档:http://yuyin.baidu.com/docs/tts/122");
        }
    }

    @Override
    public void synthesize(String text) {
        if (synthesizer != null) {
            // As with the other engine calls here, the return code goes only to the log.
            int result = synthesizer.synthesize(text);
            Logger.errorWithTag(tag, "synthesize result==" + result + "--错误码文档:http://yuyin.baidu.com/docs/tts/122");
        }
    }

    @Override
    public void setParams(Map<String, String> params) {
        if (params != null && synthesizer != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries are applied one at a time in the map's iteration order.
                synthesizer.setParam(entry.getKey(), entry.getValue());
            }
        }
    }

    @Override
    public void loadModel(String textModel, String speechModel) {
        if (synthesizer != null) {
            int result = synthesizer.loadModel(textModel, speechModel);
            Logger.errorWithTag(tag, "切换离线发音人成功。 res==" + result);
        }
    }

    @Override
    public void speak(String text) {
        if (synthesizer != null) {
            // A plain speak is the engine's utterance "0", so its finish is the last one.
            utteranceId = "0";
            int result = synthesizer.speak(text);
            Logger.errorWithTag(tag, "speak result==" + result + "--错误码文档:http://yuyin.baidu.com/docs/tts/122");
        }
    }

    @Override
    public void speakLongText(String text) {
        // Maximum piece length in chars.
        int textMaxLen = 512;
        List<SpeechSynthesizeBagVo> speechSynthesizeBagVos = new ArrayList<>();
        try {
            int textLen = text.length();
//回调递增的id
            int count = 0;
            int i = 0;
            // For 1100 chars the pieces are [0,512), [512,1024) and [1024,1100), with ids "0", "1"
            // and "2".
            while (i < textLen) {
//                偏移量
                int index = i + textMaxLen;
                // index is clamped to the text length, so the last piece ends exactly at the end
                // of the text.
                if (index <= textLen) {
                    index = i + textMaxLen;
                } else {
                    index = textLen;
                }

//                循环检测，向前回退直到分段中含有标点。
                SpeechSynthesizeBagVo speechSynthesizeBagVo = new SpeechSynthesizeBagVo(String.valueOf(count), text.substring(i, index));
                // Shrinks the piece one char at a time until it contains a break character. The
                // last piece (index == textLen) and a piece with no break character at all are kept
                // as is.
                boolean hasBreakPoint = containsBreakPoint(speechSynthesizeBagVo.getText());
                while (hasBreakPoint && !containsBreakPoint(speechSynthesizeBagVo.getText()) && index != textLen) {
                    index--;
                    speechSynthesizeBagVo.setText(text.substring(i, index));
                }
                speechSynthesizeBagVos.add(speechSynthesizeBagVo);
                count++;
                // Moves the start of the next piece to the end of the current one, so the pieces
                // cover the text with no gaps or overlap.
                if (index > textLen) {
                    i = textLen;
                } else {
                    i = index;
                }
            }
            // count ends one past the last id, so this step gives the last piece's id; empty text
            // yields "-1" and an empty batch.
            count--;
            //当前播放流水id
            utteranceId = String.valueOf(count);
            batchSpeak(speechSynthesizeBagVos);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Defaults applied by init: speaker 0, volume 9, speed 5, pitch 5 and the default mix mode.
     */
    public Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        params.put(SpeechSynthesizer.PARAM_SPEAKER, "0");
        params.put(SpeechSynthesizer.PARAM_VOLUME, "9");
        params.put(SpeechSynthesizer.PARAM_SPEED, "5");
        params.put(SpeechSynthesizer.PARAM_PITCH, "5");
        params.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
//      根据Id选择发音人文件  离线
        ModelResource modelResource = createModelResource(speakerType);
        if (modelResource != null) {
            params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, modelResource.getTextModelFile());
            params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, modelResource.getSpeechModelFile());
        }
        return params;
    }


    @Override
    public void pause() {
        if (synthesizer != null) {
            int result = synthesizer.pause();
            Logger.errorWithTag(tag, "pause result==" + result + "--错误码文档:http://yuyin.baidu.com/docs/tts/122");
        }
    }

    @Override
    public void release() {
        // Stops first, so playback ends and onStop may fire before the engine is released.
        stop();
        if (synthesizer != null) {
            int result = synthesizer.release();
            Logger.errorWithTag(tag, "release result==" + result + "--错误码文档:http://yuyin.baidu.com/docs/tts/122");
        }
        if (contextRef != null) {
            contextRef.clear();
            contextRef = null;
        }
        // Clearing both lets init run again and create a fresh engine.
        synthesizer = null;
        initialized = false;
    }

    @Override
    public void resume() {
        if (synthesizer != null) {
            int result = synthesizer.resume();
            Logger.errorWithTag(tag, "resume result==" + result + "--错误码文档:http://yuyin.baidu.com/docs/tts/122");
        }
    }

    @Override
    public void setStereoVolume(float leftVolume, float rightVolume) {
        if (synthesizer != null) {
            synthesizer.setStereoVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public void stop() {
        if (synthesizer != null) {
            int result = synthesizer.stop();
            Logger.errorWithTag(tag, "stop result==" + result + "--错误码文档:http://yuyin.baidu.com/docs/tts/122");
            // onStop is reported only when the engine returns 0.
            if (callback != null && result == 0) {
                callback.onStop();
            }
        }
    }

}
