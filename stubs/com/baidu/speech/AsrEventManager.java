// Part of the stand-in for the Baidu speech SDK: the recognizer ("asr"). "asr.kws.load" reads the offline
// grammar file and keeps its slot data; "asr.start" listens to Microphone and reports what it hears with the
// SDK's events: ready, begin, volume, (audio if "accept-audio-data"), partial results, end, final result,
// with "nlu":"enable" the understanding (the grammar's slot values found in the text), finish, exit.
// "vad.endpoint-timeout":0 is continuous (long speech): it goes on with the next utterance until silence or
// "asr.stop", then reports "asr.long-speech.finish". "asr.stop" ends listening, "asr.cancel" drops it.
package com.baidu.speech;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.UUID;

final class AsrEventManager extends BaseEventManager {

    /** Silence after which listening ends, in milliseconds. */
    static final long NO_SPEECH_TIMEOUT = 5000;
    /** Error of "asr.finish": nothing was said. */
    private static final int ERROR_NO_SPEECH = 3;
    private static final int SUB_ERROR_NO_SPEECH = 3101;

    /** Slot data of the loaded grammar, null while none is loaded. */
    private volatile JSONObject grammarSlots;
    private volatile Session session;

    AsrEventManager(Context context) {
        super(context);
    }

    @Override
    public void send(String name, String params, byte[] data, int offset, int length) {
        switch (name) {
            case "asr.kws.load":
                loadGrammar(params);
                break;
            case "asr.kws.unload":
                grammarSlots = null;
                post("asr.unloaded", "{}");
                break;
            case "asr.start": {
                Session old = session;
                if (old != null) {
                    old.cancelled = true;
                }
                Session started = new Session(parse(params));
                session = started;
                daemon(started, "asr").start();
                break;
            }
            case "asr.stop":
                if (session != null) {
                    session.stopped = true;
                }
                break;
            case "asr.cancel":
                if (session != null) {
                    session.cancelled = true;
                }
                break;
            default:
                break;
        }
    }

    private void loadGrammar(String params) {
        JSONObject json = parse(params);
        try {
            // The grammar is only read to see that it opens: an unreadable path loads nothing and
            // posts no event. The text is then dropped and only slot-data feeds understand(),
            // whereas the real SDK uses the grammar itself for offline recognition.
            readText(json.optString("grammar"));
        } catch (IOException e) {
            return;
        }
        JSONObject slots = json.optJSONObject("slot-data");
        grammarSlots = slots != null ? slots : new JSONObject();
        post("asr.loaded", "{}");
    }

    private static JSONObject parse(String params) {
        try {
            return new JSONObject(params == null ? "{}" : params);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private final class Session implements Runnable {
        final JSONObject params;
        final boolean continuous;
        volatile boolean stopped;
        volatile boolean cancelled;

        Session(JSONObject params) {
            this.params = params;
            this.continuous = params.has("vad.endpoint-timeout") && params.optInt("vad.endpoint-timeout", -1) == 0;
        }

        @Override
        public void run() {
            post("asr.ready", "{}");
            int heard = 0;
            while (!cancelled) {
                String text = waitForSpeech();
                if (cancelled) {
                    break;
                }
                if (text == null) {
                    if (heard == 0 && !continuous) {
                        post("asr.end", "{}");
                        post("asr.finish", json("error", ERROR_NO_SPEECH, "sub_error", SUB_ERROR_NO_SPEECH,
                                "desc", "No speech was heard", "result_type", "final_result"));
                    }
                    break;
                }
                heard++;
                recognize(text);
                if (!continuous || stopped) {
                    break;
                }
            }
            if (continuous && !cancelled) {
                post("asr.long-speech.finish", "{}");
            }
            post("asr.exit", "{}");
            if (session == this) {
                session = null;
            }
        }

        private String waitForSpeech() {
            long end = System.currentTimeMillis() + NO_SPEECH_TIMEOUT;
            while (!stopped && !cancelled && System.currentTimeMillis() < end) {
                String text = Microphone.listen(context, () -> !stopped && !cancelled);
                if (text != null) {
                    return text;
                }
                try {
                    Thread.sleep(POLL_MILLIS);
                } catch (InterruptedException e) {
                    return null;
                }
            }
            return null;
        }

        private void recognize(String text) {
            post("asr.begin", "{}");
            byte[] pcm = Microphone.record(text);
            int[] volume = Microphone.volume(pcm);
            post("asr.volume", json("volume-percent", volume[0], "volume", volume[1]));
            if (params.optBoolean("accept-audio-data")) {
                post("asr.audio", "{}", pcm);
            }
            String sn = UUID.randomUUID().toString();
            // Partials here are each prefix of the final text, one character longer each time, so
            // "abc" gives "a" then "ab"; the real SDK's partials follow the audio.
            for (int i = 1; i < text.length() && !cancelled; i++) {
                post("asr.partial", result("partial_result", text.substring(0, i), sn, null));
            }
            if (cancelled) {
                return;
            }
            post("asr.end", "{}");
            String nlu = "enable".equals(params.optString("nlu")) ? understand(text) : null;
            post("asr.partial", result("final_result", text, sn, nlu));
            if (nlu != null) {
                post("asr.partial", result("nlu_result", text, sn, nlu), nlu.getBytes(StandardCharsets.UTF_8));
            }
            String finish = result("final_result", text, sn, nlu);
            try {
                finish = new JSONObject(finish).put("desc", "Speech Recognize success.").toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            post("asr.finish", finish);
        }

        private String result(String type, String text, String sn, String nlu) {
            try {
                JSONObject origin = new JSONObject()
                        .put("err_no", 0)
                        .put("sn", sn)
                        .put("result", new JSONObject().put("word", new JSONArray().put(text)));
                JSONObject json = new JSONObject()
                        .put("error", 0)
                        .put("sub_error", 0)
                        .put("result_type", type)
                        .put("best_result", text)
                        .put("results_recognition", new JSONArray().put(text))
                        .put("origin_result", origin.toString());
                if (nlu != null) {
                    json.put("results_nlu", nlu);
                }
                return json.toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * The offline grammar's understanding: each slot value of the loaded grammar (or of the start
         * params) found in the text, as {domain: slot, intent, parser, object: {slot: value}}.
         */
        private String understand(String text) {
            JSONObject slots = grammarSlots != null ? grammarSlots : params.optJSONObject("slot-data");
            try {
                JSONArray results = new JSONArray();
                if (slots != null) {
                    for (Iterator<String> keys = slots.keys(); keys.hasNext(); ) {
                        String slot = keys.next();
                        JSONArray values = slots.optJSONArray(slot);
                        // Unlike the real SDK's grammar parsing, this only looks for a slot's
                        // listed values verbatim in the text and keeps the first match per slot.
                        // An empty value never matches.
                        for (int i = 0; values != null && i < values.length(); i++) {
                            String value = values.optString(i);
                            if (!value.isEmpty() && text.contains(value)) {
                                results.put(new JSONObject()
                                        .put("domain", slot)
                                        .put("intent", "slot")
                                        .put("parser", "bsg")
                                        .put("object", new JSONObject().put(slot, value)));
                                break;
                            }
                        }
                    }
                }
                return new JSONObject().put("raw_text", text).put("results", results).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
