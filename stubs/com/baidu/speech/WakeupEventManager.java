// Part of the stand-in for the Baidu speech SDK: the wake-word engine ("wp"). Its model file (kws-file)
// lists the wake words, one a line ('#' starts a comment); it listens to Microphone until "wp.stop" and
// reports each utterance holding a wake word as "wp.data".
package com.baidu.speech;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class WakeupEventManager extends BaseEventManager {

    /** Error of "wp.start": the kws-file cannot be read or holds no wake word. */
    private static final int ERROR_KWS_FILE = 11002;

    private volatile Thread listening;

    WakeupEventManager(Context context) {
        super(context);
    }

    @Override
    public void send(String name, String params, byte[] data, int offset, int length) {
        if ("wp.start".equals(name)) {
            start(params);
        } else if ("wp.stop".equals(name)) {
            Thread thread = listening;
            listening = null;
            if (thread != null) {
                thread.interrupt();
            }
            post("wp.exit", "{}");
        }
    }

    private void start(String params) {
        final List<String> words = new ArrayList<>();
        String kwsFile = "";
        try {
            kwsFile = new JSONObject(params).optString("kws-file");
            // Reads kws-file as a text list of words; the SDK's kws-file is a binary wake-word
            // model.
            for (String line : readText(kwsFile).split("\r?\n")) {
                if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                    words.add(line.trim());
                }
            }
        } catch (JSONException | IOException | NullPointerException e) {
            // reported below
        }
        if (words.isEmpty()) {
            post("wp.error", json("error", ERROR_KWS_FILE, "desc", "kws-file holds no wake word: " + kwsFile));
            return;
        }
        if (listening != null) {
            return;
        }
        Thread thread = daemon(new Runnable() {
            @Override
            public void run() {
                listen(words);
            }
        }, "wp");
        listening = thread;
        thread.start();
    }

    private void listen(List<String> words) {
        while (listening == Thread.currentThread()) {
            String said = Microphone.listen(context, () -> listening == Thread.currentThread());
            if (said == null) {
                try {
                    Thread.sleep(POLL_MILLIS);
                } catch (InterruptedException e) {
                    return;
                }
                continue;
            }
            for (String word : words) {
                if (said.contains(word)) {
                    post("wp.data", json("errorCode", 0, "errorDesc", "wakup success", "word", word));
                    break;
                }
            }
        }
    }
}
