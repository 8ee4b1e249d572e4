/*
 * Test screen that listens for speech continuously and answers each final recognition result with
 * spoken text. onCreate stops wake-up detection, subscribes to the speech event bus, asks
 * SpeakerSingleton for permissions and starts continuous recognition. When permission is granted,
 * the synthesizer is initialised on a background thread. Each bus event is logged on screen. A
 * final result stops any current speech and speaks a fixed phrase, and an error restarts
 * listening. onStop turns wake-up back on, and onDestroy unsubscribes and releases the
 * synthesizer.
 */
package com.midelia.speech;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import speech.SpeechEvent;
import speech.SpeechEventBus;
import speech.SpeechEventListener;

import app.voice.RecognizerProxy;
import app.voice.WakeupProxy;

import app.util.Logger;
import app.util.ToastUtils;

import app.speech.result.SpeechParseResult;

import com.midelia.suianju.R;

import tts.SpeakerSingleton;

import api.ResultCallback;

public class SpeechSynthesizerActivity  extends AppCompatActivity implements SpeechEventListener {
    private static String title = "语音合成测试";

    private final String tag = "MainActivity";
    public Button firstButton;
    public Button secondButton;
    public TextView logView;
    public TextView infoView;

    private boolean showTimestamp = true;

    /**
     * Static entry point reached from the permission callback; it only starts synthesizer
     * initialisation.
     */
    public static void onPermissionGranted(final SpeechSynthesizerActivity activity) {

        activity.startSynthesis();
    }

    private void startSynthesis() {
        // Initialisation runs on a new thread so the permission callback returns at once; it
        // passes this activity as context and null as the second argument.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SpeakerSingleton.getInstance().init(SpeechSynthesizerActivity.this, null);
            }
        }).start();
    }

    private void bindViews() {
        logView = findViewById(R.id.log_text);
        logView.setText(SpeechSynthesizerActivity.title + "\n");
    }

    public static void launch(Context context){
        context.startActivity(new Intent(context, SpeechSynthesizerActivity.class));
    }

    /**
     * Example: "abc" becomes "abc  ;time=1700000000000\n". The view then gets one more "\n", so
     * every entry ends with a blank line.
     */
    private void appendLog(String text) {
        String msg = text;
        if (showTimestamp) {
            msg += "  ;time=" + System.currentTimeMillis();
        }
        msg += "\n";
        Logger.infoWithTag(getClass().getName(), msg);
        logView.append(msg + "\n");
    }



    private void startListening() {
        // Cancel comes first so any running session is dropped before continuous mode is set and a
        // new one is started; WakeUpTestActivity uses the same three-step order.
        RecognizerProxy.getInstance().cancel();
        RecognizerProxy.getInstance().setContinuous(true);
        RecognizerProxy.getInstance().start();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.errorWithTag(tag,"onCreate");
        // Fullscreen and show-when-locked flags let the screen appear over the keyguard, for
        // example after a wake-up from the lock screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.activity_speech_synthesizer);
        bindViews();
        // Wake-up is paused while this screen owns the microphone; onStop starts it again.
        WakeupProxy.getInstance().stop();
        // The listener is registered before permissions are requested and listening starts, so
        // events from those calls are not missed.
        SpeechEventBus.getInstance().addListener(this);
        SpeakerSingleton.getInstance().requestPermissions(SpeechSynthesizerActivity.this);
        startListening();

    }

    @Override
    public void onDestroy() {
        // The listener is removed before release, so no event reaches a released synthesizer.
        SpeechEventBus.getInstance().removeListener(this);
        SpeakerSingleton.getInstance().release();
        super.onDestroy();
    }



    @Override
    public void onNewIntent(Intent intent) {
        Logger.errorWithTag(tag,"onNewIntent");
        WakeupProxy.getInstance().stop();
        super.onNewIntent(intent);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // SpeakerSingleton interprets the grant arrays; true leads to synthesizer init, and false
        // shows a short toast.
        SpeakerSingleton.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean ret) {
                if (ret) {
                    onPermissionGranted(SpeechSynthesizerActivity.this);
                } else {
                    ToastUtils.showShort("权限被禁");
                }
            }
        });


    }

    @Override
    public void onStop() {
        Logger.errorWithTag(tag,"onStop");
        WakeupProxy.getInstance().start();
        super.onStop();
    }

    @Override
    public void onEvent(SpeechEvent speechEvent) {
        // Every event is logged, including those with an empty action, before the action is
        // examined.
        appendLog(speechEvent.getData() + "\n");
        if (TextUtils.isEmpty(speechEvent.getAction()))return;
        if (speechEvent.getAction().equals("asr_final_result")){
            // Playback stops on any final result, before the payload is checked.
            SpeakerSingleton.getInstance().stop();
            Object data = speechEvent.getData();
            Logger.errorWithTag(tag,"SpeechParseResultVo=="+speechEvent.getData());
            // Returns when the payload is not a SpeechParseResult, a case that includes a null
            // payload; only a parsed result gets a spoken reply.
            if (!(data instanceof SpeechParseResult)||data==null){
                return;
            }
            SpeakerSingleton.getInstance().speak("好像你什么都什么浊晃是浊晃是哪个只");
        }else if (speechEvent.getAction().equals("asr_finish_error")){
            // After a recognition error, the cancel/continuous/start sequence runs again, so the
            // screen keeps listening.
            startListening();
        }
    }
}
