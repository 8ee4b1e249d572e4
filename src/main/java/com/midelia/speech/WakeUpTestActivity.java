/*
 * Test screen that exercises wake-word detection and recognizer slot vocabularies. onCreate binds
 * a log view and three buttons. Three seconds later it pushes one set of slot word lists to
 * RecognizerProxy; the start button starts wake-up and pushes a different set. The screen is
 * subscribed to the speech event bus only between onStart and onStop, and every event is appended
 * to the log. WAKEUP_INIT starts wake-up, WAKEUP_SUCCESS opens SpeechSynthesizerActivity, and
 * asr_exit restarts continuous recognition. Wake-up is released in onStop and when the UI becomes
 * hidden under memory trimming.
 */
package com.midelia.speech;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import speech.SpeechEvent;
import speech.SpeechEventBus;
import speech.SpeechEventListener;

import app.voice.RecognizerProxy;
import app.voice.WakeupProxy;

import app.util.Logger;
import app.util.ToastUtils;

import api.ResultCallback;

import com.midelia.suianju.R;

public class WakeUpTestActivity extends AppCompatActivity implements SpeechEventListener {
    private final String tag = "WakeUpTestActivity";

    /**
     * Shown as the first line of the log view by bindViews.
     */
    private static final String prompt = "请说指点指点，进行唤醒，进入语音合成。”";
    public TextView logView;
    public Button clearButton;
    public Button stopButton;

    private void bindViews() {
        logView = findViewById(R.id.log_text);
        clearButton = findViewById(R.id.clear_button);
        stopButton = findViewById(R.id.stop_button);
        logView.setText(WakeUpTestActivity.prompt + "\n");
    }

    /**
     * Each entry is a timestamp line followed by the text. The pattern uses hh, a 12-hour field
     * with no AM/PM marker, so 13:05:07.042 prints as "01:05:07:042".
     */
    private void appendLog(String text) {
        Logger.infoWithTag(this.getClass().getName(), text);
        // A new formatter on every call means no SimpleDateFormat instance is shared; that class
        // is not thread-safe.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss:SSS");
        String msg = fmt.format(new Date());
        msg += "\n" + text;
        logView.append(msg + "\n");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.error(requestCode);
        Logger.error(resultCode);
        Logger.error(data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wake_up_test);
        bindViews();
        // Posted through the button's view, so the slot update runs on the main thread about 3000
        // ms after onCreate, not at once.
        clearButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<String> deviceNames = new ArrayList<>();
                deviceNames.add("电视");
                deviceNames.add("宝箱");
                // Slots map a slot name to its candidate words; the whole map is handed to
                // updateSlots in one call.
                Map<String, List<String>> slots = new HashMap<>();
                slots.put("deviceName", deviceNames);
                List<String> sceneNames = new ArrayList<>();
                sceneNames.add("回家吧");
                slots.put("sceneName", sceneNames);
                List<String> doorNames = new ArrayList<>();
                doorNames.add("宝箱");
                slots.put("guardName", doorNames);
                List<String> activityNames = new ArrayList<>();
                activityNames.add("我的");
                slots.put("activityName", activityNames);
                List<String> telephoneNames = new ArrayList<>();
                telephoneNames.add("jj");
                slots.put("telephoneName", telephoneNames);
                List<String> videoNames = new ArrayList<>();
                videoNames.add("一");
                videoNames.add("宝箱");
                slots.put("videoName", videoNames);
                List<String> bedActions = new ArrayList<>();
                bedActions.add("臀部悬空");
                slots.put("bedAction", bedActions);
                List<String> goods = new ArrayList<>();
                bedActions.add("水");
                slots.put("goods", goods);
                RecognizerProxy.getInstance().updateSlots(slots);
            }
        }, 3000);
        // Clear empties the log and cancels recognition; wake-up state is left alone.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logView.setText("");
                RecognizerProxy.getInstance().cancel();
            }
        });
        // Stop only halts wake-up; recognition is not touched.
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WakeupProxy.getInstance().stop();
            }
        });
        findViewById(R.id.start_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wake-up starts before the new slots are sent. This set fills deviceName,
                // sceneName, guardName, activityName, telephoneName and videoName, but not
                // bedAction or goods.
                WakeupProxy.getInstance().start();

                List<String> deviceNames = new ArrayList<>();
                deviceNames.add("木箱");
                deviceNames.add("电视");

                Map<String, List<String>> slots = new HashMap<>();
                slots.put("deviceName", deviceNames);

                List<String> sceneNames = new ArrayList<>();
                sceneNames.add("我回家吧");
                sceneNames.add("回家吧");

                slots.put("sceneName", sceneNames);

                List<String> doorNames = new ArrayList<>();
                doorNames.add("门口");
                slots.put("guardName", doorNames);


                List<String> activityNames = new ArrayList<>();
                activityNames.add("首页");
                slots.put("activityName", activityNames);

                List<String> telephoneNames = new ArrayList<>();
                telephoneNames.add("kk");
                slots.put("telephoneName", telephoneNames);

                List<String> videoNames = new ArrayList<>();
                videoNames.add("炎");
                slots.put("videoName", videoNames);

                slots.put("deviceName", deviceNames);

                // The map replaces what the recognizer received from the delayed update in
                // onCreate, as far as updateSlots applies it.
                RecognizerProxy.getInstance().updateSlots(slots);


            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // RecognizerProxy checks the grant arrays; only a true result starts wake-up, and
        // otherwise a short toast is shown.
        RecognizerProxy.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean ret) {
                if (ret) {
                    WakeupProxy.getInstance().start();

                } else {
                    ToastUtils.showShort("权限被禁");
                }
            }
        });


    }


    @Override
    public void onResume() {
        super.onResume();
        // Wake-up resumes each time the screen returns to the foreground, for example after
        // SpeechSynthesizerActivity closes.
        WakeupProxy.getInstance().resume();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means events only arrive while this screen
        // is visible; opening the synthesizer screen stops this one and detaches it.
        SpeechEventBus.getInstance().addListener(this);
    }

    @Override
    public void onStop() {
        Logger.errorWithTag(tag, "onStop");
        // Wake-up is released with the same package string used in onTrimMemory.
        WakeupProxy.getInstance().release("com.midelia.lib.base");
        super.onStop();
        SpeechEventBus.getInstance().removeListener(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Logger.errorWithTag(tag, "onTrimMemory:level==" + level);

        // Only TRIM_MEMORY_UI_HIDDEN releases wake-up; other levels are just logged.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            Logger.errorWithTag(tag, "onTrimMemory: ui已经隐藏，可以释放ui");

            WakeupProxy.getInstance().release("com.midelia.lib.base");

        }
    }

    @Override
    public void onEvent(SpeechEvent event) {
        final String action = event.getAction();
        // The raw payload is logged for every event, even one with an empty action that returns
        // next.
        appendLog(event.getData() + "\n");
        if (TextUtils.isEmpty(action)) return;
        switch (action) {
            case "WAKEUP_INIT":
                WakeupProxy.getInstance().start();

                break;
            case "WAKEUP_SUCCESS":
                // SpeechSynthesizerActivity stops wake-up in onCreate and starts it again in its
                // onStop.
                SpeechSynthesizerActivity.launch(WakeUpTestActivity.this);
                break;
            case "asr_exit":

                // The asr_exit case has no break and falls into default, which only breaks, so
                // this restart is its whole effect.
                RecognizerProxy.getInstance().cancel();
                RecognizerProxy.getInstance().setContinuous(true);
                RecognizerProxy.getInstance().start();

            default:
                break;
        }
    }
}
